/*
 * When the AOSP-style preference is on, sets a null result before the hooked method runs, which
 * makes Xposed skip the original method and return null.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class AospStyleBlockHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) throws Throwable {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_aosp_style", false)) {
            param.setResult(null);
        }
    }
}
