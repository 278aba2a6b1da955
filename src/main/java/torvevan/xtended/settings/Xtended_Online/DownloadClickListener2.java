/*
 * Starts a download of the fragment's selected recovery file when a dialog button is pressed. It
 * deletes any old local copy, builds the server URL from serverBase, folder, device name and file
 * name, and enqueues it with DownloadManager. It then records the download id so
 * DownloadCompleteReceiver3 can recognise the completion later.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;

import java.io.File;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

class DownloadClickListener2 implements DialogInterface.OnClickListener {

    final RecoveryPreferenceFragment fragment;

    DownloadClickListener2(RecoveryPreferenceFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        // Removes a previous copy in the recovery directory so the new download is written under
        // the selected file name.
        new File(AppUtils.getXtendedDir(".recovery") + fragment.selectedFile).delete();
        String link = RecoveryPreferenceFragment.serverBase + fragment.folder + "/" + AppUtils.getDeviceName() + "/" + fragment.selectedFile;
        // The link is passed through AppUtils.urlEncode before parsing, so names with spaces or
        // other special characters still form one URI.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppUtils.urlEncode(link)));
        request.setTitle(fragment.activity.getString(R.string.torvevan_settings_xtended_online_downloads_downloading));
        request.setVisibleInDownloadsUi(false);
        request.setDescription(fragment.selectedFile);
        // The destination matches the path deleted above, since both are the .recovery folder
        // under .xtended plus selectedFile.
        request.setDestinationInExternalPublicDir("/.xtended/.recovery", fragment.selectedFile);
        // The id is stored as the fragment's current download and also flagged true in
        // downloadStatus. DownloadCompleteReceiver3 ignores completions whose id is missing there
        // or flagged false.
        fragment.downloadId = fragment.downloadManager.enqueue(request);

        fragment.downloadStatus.put(fragment.downloadId, true);

        if(fragment.progressMenuItem != null) {
            fragment.progressMenuItem.setVisible(true);
        }

    }

}
