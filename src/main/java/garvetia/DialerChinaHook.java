/*
 * Makes the hooked check return true only when the "torvevan_settings_misc_china" preference
 * contains "dialer"; the empty default yields false.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class DialerChinaHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        String enabled = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_misc_china", "");
        param.setResult(enabled.contains("dialer"));
    }
}
