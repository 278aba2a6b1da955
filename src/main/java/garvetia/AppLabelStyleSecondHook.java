/*
 * Restyles the TextView that the hooked method ran on, once that method finishes, using the app
 * label settings prefs.
 */
package garvetia;

import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;

final class AppLabelStyleSecondHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        TextView appLabel = (TextView) param.thisObject;

        // If the hide flag is false, the stored colour and style are applied, defaulting to
        // 0xFFFFFFFF and 0. If it is true, the label text becomes empty.
        if (!torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_app_label_hide", false)) {
            appLabel.setTextColor(torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_app_label_colour", 0xFFFFFFFF));
            appLabel.setTypeface(appLabel.getTypeface(), torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_app_label_typeface", 0));
        } else {
            appLabel.setText("");
        }
    }
}
