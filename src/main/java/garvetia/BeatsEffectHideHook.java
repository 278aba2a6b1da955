/*
 * Skips the hooked method and returns null when the hidden-icons setting contains "beats_effect";
 * setting a result in the before callback stops the original from running.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class BeatsEffectHideHook extends XC_MethodHook {
    public void beforeHookedMethod(MethodHookParam methodHookParam) {
        String icons = Prefs.getSettingsXposedPrefs()
                .getString("torvevan_settings_statusbar_icons_hide", "");
        if (!icons.isEmpty() && icons.contains("beats_effect")) {
            methodHookParam.setResult(null);
        }
    }
}
