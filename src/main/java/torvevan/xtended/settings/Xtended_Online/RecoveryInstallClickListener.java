/*
 * OK handler of the download-success prompt. It closes the dialog, then passes the downloaded
 * file's path in the .recovery directory to AppUtils.installUpdateViaRecovery.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class RecoveryInstallClickListener implements DialogInterface.OnClickListener {

    final DownloadCompleteReceiver3 receiver;

    RecoveryInstallClickListener(DownloadCompleteReceiver3 receiver) {

        this.receiver = receiver;

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        dialog.dismiss();
        AppUtils.installUpdateViaRecovery(receiver.fragment.activity, AppUtils.getXtendedDir(".recovery") + receiver.fragment.selectedFile);

    }

}
