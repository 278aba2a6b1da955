/*
 * Dialog button handler that asks the fragment's listLoader to fetch the file list again for the
 * current folder, joined with this device's name as folder/devicename.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class RefreshListClickListener implements DialogInterface.OnClickListener {

    final RecoveryPreferenceFragment fragment;

    RefreshListClickListener(RecoveryPreferenceFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        fragment.listLoader.queryServer("&list=", fragment.folder + "/" + AppUtils.getDeviceName(), null, false);
    }

}
