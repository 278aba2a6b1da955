package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * The original return value is always discarded and replaced.
 */
final class HtcLockScreenExistHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) throws Throwable {
        // Report the HTC lock screen as present unless the AOSP style is enabled.
        param.setResult(!Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_aosp_style", false));
    }
}
