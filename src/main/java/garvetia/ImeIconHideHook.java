/*
 * Forces the hooked method to return false when the hidden-icons setting contains "ime"; the match
 * is a plain substring test on the whole stored string.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class ImeIconHideHook extends XC_MethodHook {
    public void afterHookedMethod(MethodHookParam methodHookParam) {
        String icons = Prefs.getSettingsXposedPrefs()
                .getString("torvevan_settings_statusbar_icons_hide", "");
        if (!icons.isEmpty() && icons.contains("ime")) {
            methodHookParam.setResult(false);
        }
    }
}
