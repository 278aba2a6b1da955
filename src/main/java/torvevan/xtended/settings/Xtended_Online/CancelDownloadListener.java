/*
 * Handles the Cancel button of the download dialog that OnlineFileClickListener builds; the click
 * does nothing beyond the dialog's own dismissal.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final OnlineFileClickListener parentListener;

    CancelDownloadListener(OnlineFileClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
