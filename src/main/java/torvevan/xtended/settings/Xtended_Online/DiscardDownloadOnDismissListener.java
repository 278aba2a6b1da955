/*
 * Whenever its dialog closes, by button, back key or code, deletes the downloaded file at filePath
 * and removes owner.downloadId from the owner's DownloadManager.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

import java.io.File;

class DiscardDownloadOnDismissListener implements DialogInterface.OnDismissListener {
    final DownloadCompleteReceiver owner;
    final String filePath;
    DiscardDownloadOnDismissListener(DownloadCompleteReceiver owner, String filePath)
    {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        new File(filePath).delete();
        owner.downloadManager.remove(owner.downloadId);
    }
}
