/*
 * Restyles the TextView that the hooked method ran on from the home label prefs, but only when the
 * method's first argument is false.
 */
package garvetia;

import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;

final class HomeLabelStyleUnlessHiddenHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // The first argument is unboxed from Boolean, so a null argument throws
        // NullPointerException.
        boolean hideIcons = (Boolean) param.args[0];
        if (!hideIcons) {
            TextView label = (TextView) param.thisObject;
            // The hide pref blanks the text. Otherwise the colour and style are applied,
            // defaulting to 0xFFFFFFFF and 0.
            if (!torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_home_label_hide", false)) {
                label.setTextColor(torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_home_label_colour", 0xFFFFFFFF));
                label.setTypeface(label.getTypeface(), torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_home_label_typeface", 0));
            } else {
                label.setText("");
            }
        }
    }
}
