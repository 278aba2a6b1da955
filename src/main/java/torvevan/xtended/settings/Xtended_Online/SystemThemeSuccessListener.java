/*
 * Swaps one dialog for another: dismisses the clicked dialog, then shows the system-theme success
 * message on the context four owner links up. Its OK button, SystemThemeApplyListener, dismisses
 * that message and sends the reboot broadcast, so the broadcast waits for the user's
 * acknowledgement.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class SystemThemeSuccessListener implements DialogInterface.OnClickListener {
    final SystemThemeListener owner;

    SystemThemeSuccessListener(SystemThemeListener systemthemelistener) {
        super();
        owner = systemthemelistener;
    }

    @Override
    public void onClick(DialogInterface dialog, int some_val) {
        dialog.dismiss();
        new AlertDialog.Builder(owner.owner.owner.owner.context)
                .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                .setMessage(R.string.torvevan_settings_xtended_online_downloads_systheme_applied)
                .setNeutralButton(android.R.string.ok, new SystemThemeApplyListener(this))
                .show();
    }
}
