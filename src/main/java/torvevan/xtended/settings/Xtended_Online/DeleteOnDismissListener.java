/*
 * Cleans up after a download once its dialog is dismissed, deleting the local file and removing
 * the owner's current download entry from its DownloadManager.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

import java.io.File;

class DeleteOnDismissListener implements DialogInterface.OnDismissListener {
    final DownloadCompleteReceiver owner;
    final String filePath;

    DeleteOnDismissListener(DownloadCompleteReceiver owner, String filePath) {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        new File(filePath).delete();
        // owner.downloadId is read at dismiss time, so this removes whichever download the owner
        // records at that moment.
        owner.downloadManager.remove(owner.downloadId);
    }
}
