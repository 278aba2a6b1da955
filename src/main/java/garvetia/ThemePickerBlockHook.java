/*
 * Skips the hooked Activity method with a null result when the theme-disable pref is false (it
 * defaults to true) or the theme picker activity isn't installed. Otherwise the method runs.
 */
package garvetia;

import android.app.Activity;

import de.robv.android.xposed.XC_MethodHook;

final class ThemePickerBlockHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        if (!torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_theme_disable", true) ||
                !torvevan.xtended.settings.Main_Tools.AppUtils.isActivityInstalled((Activity) param.thisObject, "com.htc.launcher:com.htc.themepicker.AssetBrowsingActivity")) {
            param.setResult(null);
        }
    }
}
