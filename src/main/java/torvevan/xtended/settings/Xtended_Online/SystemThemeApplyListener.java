/*
 * OK handler for the system theme success dialog: dismisses it, then calls
 * AppUtils.sendRebootHotBroadcast using the context reached five owner links up through
 * SystemThemeSuccessListener.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class SystemThemeApplyListener implements DialogInterface.OnClickListener {
    final SystemThemeSuccessListener owner;

    SystemThemeApplyListener(SystemThemeSuccessListener systemthemesuccesslistener) {
        super();
        owner = systemthemesuccesslistener;
    }

    @Override
    public void onClick(DialogInterface dialog1, int some_val) {
        dialog1.dismiss();
        AppUtils.sendRebootHotBroadcast(owner.owner.owner.owner.owner.context);
    }
}
