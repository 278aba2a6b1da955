/*
 * Replaces the hooked method's result with whether the torvevan_settings_misc_china setting
 * contains "blinkfeed". An unset value gives false.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class FeedPageEnabledHook extends XC_MethodHook {
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        boolean blinkfeed = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_misc_china", "").contains("blinkfeed");

        param.setResult(blinkfeed);
    }
}
