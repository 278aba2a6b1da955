package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * The original factory still runs. Only its return value is replaced, so callers get null.
 */
final class HtcMediatorCreateHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) throws Throwable {
        // Suppress the HTC mediator when the AOSP style is enabled
        boolean enableHK = !Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_aosp_style", false);

        if (!enableHK) param.setResult(null);
    }
}
