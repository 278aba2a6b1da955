/*
 * Before the hooked method runs, replaces its first argument with the country code "EU" when the
 * wifi_n preference is on; otherwise the arguments pass through unchanged.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class WifiCountryHook extends XC_MethodHook {
    public void beforeHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_wifi_n", false)) {
            methodHookParam.args[0] = "EU";
        }
    }
}
