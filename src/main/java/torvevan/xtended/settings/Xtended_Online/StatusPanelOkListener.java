package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

/**
 * OK handler for the panel-image-applied dialog; it only closes the dialog.
 */
class StatusPanelOkListener implements DialogInterface.OnClickListener {
    final ApplyImageClickListener parent;
    StatusPanelOkListener(ApplyImageClickListener parent) { this.parent = parent; }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
