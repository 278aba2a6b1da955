/*
 * Handles the download button of a kernel details dialog. It deletes any local copy of the chosen
 * file, then queues that file from the server through the system DownloadManager. The queued id is
 * stored on the owning fragment and marked true in its pending map, which is how the completion
 * receiver recognises it. owner.selectedFile must already be set before this runs.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;

import java.io.File;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final OnlineKernelsFragment owner;

    DownloadClickListener(OnlineKernelsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File existingFile = new File(AppUtils.getXtendedDir(".kernels") + owner.selectedFile);
        // The boolean result of delete is ignored, so it does not matter whether a previous copy
        // exists.
        existingFile.delete();
        // Example: with folder F, device X and file a.zip this builds the prefix followed by
        // F/X/a.zip, and the whole string then goes through AppUtils.urlEncode.
        String downloadUrl = OnlineKernelsFragment.encodedSource + owner.remoteFolder + "/" + AppUtils.getDeviceName() + "/" + owner.selectedFile;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppUtils.urlEncode(downloadUrl)));
        request.setTitle(owner.activity.getString(R.string.torvevan_settings_xtended_online_downloads_downloading));
        request.setVisibleInDownloadsUi(false);
        request.setDescription(owner.selectedFile);
        request.setDestinationInExternalPublicDir("/.xtended/.kernels", owner.selectedFile);
        // downloadId holds only the latest request, while pendingDownloads keeps every id queued
        // here.
        owner.downloadId = owner.downloadManager.enqueue(request);
        owner.pendingDownloads.put(owner.downloadId, true);
        if (owner.progressMenuItem != null) {
            owner.progressMenuItem.setVisible(true);
        }
    }
}
