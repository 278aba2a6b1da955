/*
 * On confirmation, stores the installed package name as the theme for every status bar icon key in
 * the settings preferences, then swaps the confirm dialog for a success dialog. The package name
 * and context are reached through owner.owner.owner, which leads from ThemeApplyTask through
 * ThemeInstallObserver to DownloadCompleteReceiver.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class StatusBarThemeApplyListener implements DialogInterface.OnClickListener {
    /**
     * The task that built the confirm dialog; its owner chain supplies the package name and
     * context.
     */
    final ThemeApplyTask owner;
    StatusBarThemeApplyListener(ThemeApplyTask owner) { this.owner = owner; }
    @Override
    public void onClick(DialogInterface dialog, int id) {

        final String theme = owner.owner.owner.packageName;
        // Each key below gets its own editor and synchronous commit, seventeen in all, written in
        // the order listed.
        SharedPreferences p1 = Prefs.getSettingsPrefs(owner.owner.owner.context);
        p1.edit().putString("torvevan_settings_statusbar_theme_bluetooth", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_felica_lock", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_alarm_clock", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_gps", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_hac_status", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_headset_plug", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_sync_active", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_volume", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_location", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_beats_effect", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_hac", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_wifi", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_data", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_signal", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_battery", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_nfc", theme).commit();
        p1.edit().putString("torvevan_settings_statusbar_theme_signal_doctor", theme).commit();

        // The confirm dialog is closed before the success dialog is built, so the two are never on
        // screen together.
        dialog.dismiss();
        // The success dialog's OK handler receives this listener, not the task.
        new AlertDialog.Builder(owner.owner.owner.context)
                .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                .setMessage(R.string.torvevan_settings_xtended_online_downloads_sbtheme_applied)
                .setNeutralButton(android.R.string.ok, new StatusBarThemeDismissListener(this))
                .show();
    };
}
