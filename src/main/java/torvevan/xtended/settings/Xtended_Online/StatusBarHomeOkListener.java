/*
 * Dismisses the success dialog shown after the status bar home image is applied; pressing OK does
 * nothing else.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class StatusBarHomeOkListener implements DialogInterface.OnClickListener {
    final StatusBarImageClickListener parent;
    StatusBarHomeOkListener(StatusBarImageClickListener parent) { this.parent = parent; }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
