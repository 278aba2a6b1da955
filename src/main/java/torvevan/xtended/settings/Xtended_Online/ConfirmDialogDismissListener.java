/*
 * Closes its dialog on any button press and does nothing more; the referenced
 * DownloadCompleteReceiver is kept but not acted on here.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class ConfirmDialogDismissListener implements DialogInterface.OnClickListener {
    final DownloadCompleteReceiver parent;
    ConfirmDialogDismissListener(DownloadCompleteReceiver parent) { this.parent = parent; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
