/*
 * After the hooked method returns, restyles the TextView it ran on using the home label prefs.
 */
package garvetia;

import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;

final class HomeLabelStyleHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        TextView label = (TextView) param.thisObject;
        // If the hide flag is set, the text is blanked. Otherwise the stored colour and typeface
        // style are applied, defaulting to 0xFFFFFFFF and 0.
        if (!torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_home_label_hide", false)) {
            label.setTextColor(torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_home_label_colour", 0xFFFFFFFF));
            label.setTypeface(label.getTypeface(), torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_home_label_typeface", 0));
        } else {
            label.setText("");
        }
    }
}
