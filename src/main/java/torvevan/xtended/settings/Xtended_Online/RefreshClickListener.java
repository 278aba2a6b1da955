/*
 * Dialog button handler that asks the loader again for the file list of remoteFolder/device, for
 * example F/X, when the button is pressed.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class RefreshClickListener implements DialogInterface.OnClickListener {
    final OnlineKernelsFragment owner;

    RefreshClickListener(OnlineKernelsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.listLoader.queryServer("&list=", owner.remoteFolder + "/" + AppUtils.getDeviceName(), null, false);
    }
}
