/*
 * After the hooked dormancy check runs, replaces its result with the dormancy preference, which is
 * false when unset.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import static torvevan.xtended.settings.Prefs.getSettingsXposedPrefs;

final class FastDormancyHook extends XC_MethodHook {

    public void afterHookedMethod(MethodHookParam param) {
        param.setResult(getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_dormancy", false));
    }
}
