/*
 * Dismisses its dialog, then calls AppUtils.sendRebootHotBroadcast with the context four owner
 * links up from SystemThemeListener; the click index is ignored.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class ThemeApplyDismissListener implements DialogInterface.OnClickListener {
    final SystemThemeListener owner;

    ThemeApplyDismissListener(SystemThemeListener systemthemelistener) {
        super();
        owner = systemthemelistener;
    }

    @Override
    public void onClick(DialogInterface dialog, int some_val) {
        dialog.dismiss();
        AppUtils.sendRebootHotBroadcast(owner.owner.owner.owner.context);
    }
}
