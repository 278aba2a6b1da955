/*
 * Dismisses the success dialog shown after the status bar apps image is applied; pressing OK does
 * nothing else.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class StatusBarAppsOkListener implements DialogInterface.OnClickListener {
    final StatusBarImageClickListener parent;
    StatusBarAppsOkListener(StatusBarImageClickListener parent) { this.parent = parent; }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
