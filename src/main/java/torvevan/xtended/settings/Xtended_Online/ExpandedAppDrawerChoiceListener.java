/*
 * Applies the user's pick from a two-item list: item 0 stores a value as the custom expanded
 * notification panel image, and item 1 stores it as the custom app drawer background. Each choice
 * is followed by its own success dialog, built on the context reached through three owner links.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;
import android.content.Intent;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class ExpandedAppDrawerChoiceListener implements DialogInterface.OnClickListener {
    final ThemeApplyTask owner;

    ExpandedAppDrawerChoiceListener(ThemeApplyTask themeapplytask) {
        super();
        owner = themeapplytask;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        // The stored value is the packageName field read through the owner chain, not a file path.
        String imagePath = owner.owner.owner.packageName;
        switch (which) {
            case 0:
                Prefs.getSettingsPrefs(owner.owner.owner.context).edit().putString("torvevan_settings_statusbar_expanded_custom", imagePath).commit();
                new AlertDialog.Builder(owner.owner.owner.context)
                        .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                        .setMessage(R.string.torvevan_settings_xtended_online_downloads_notif_panel_applied)
                        .setNeutralButton(android.R.string.ok, new NotifPanelSuccessListener(this))
                        .show();
                break;

            case 1:
                Prefs.getSettingsPrefs(owner.owner.owner.context).edit().putString(
                        "torvevan_settings_sense_app_background_custom", imagePath).commit();
                new AlertDialog.Builder(owner.owner.owner.context)
                        .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                        .setMessage(R.string.torvevan_settings_xtended_online_downloads_appdrawer_applied)
                        .setNeutralButton(android.R.string.ok, new ChoiceDismissListener(this))
                        .show();
                break;

        }
        // Both refresh broadcasts go out for any index, including one outside 0 and 1 where no
        // preference changed.
        owner.owner.owner.context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
        owner.owner.owner.context.sendBroadcast(new Intent("xtended.intent.action.SENSE"));
        // The list dialog is closed only after the success dialog has been shown.
        dialog1.dismiss();
    }
}
