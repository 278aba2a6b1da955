/*
 * Installs the downloaded kernel through recovery when the completion dialog is confirmed. The
 * path is built from the .kernels directory and the fragment's current selectedFile.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class InstallClickListener implements DialogInterface.OnClickListener {
    final DownloadCompleteReceiver2 receiver;

    InstallClickListener(DownloadCompleteReceiver2 receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.installUpdateViaRecovery(receiver.owner.activity, AppUtils.getXtendedDir(".kernels") + receiver.owner.selectedFile);
    }
}
