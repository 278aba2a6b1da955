/*
 * Before the host view's hooked method runs, forces mUserSetupCompleted to true when the AOSP
 * style is on, and forces mCameraDisabled to true when the AOSP-camera preference is on. The two
 * checks are independent, each defaults to off, and neither ever writes false.
 */
package garvetia;

import static de.robv.android.xposed.XposedHelpers.setObjectField;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class KeyguardHostSetupHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) throws Throwable {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_aosp_style", false)) {
            setObjectField(param.thisObject, "mUserSetupCompleted", true);
        }

        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_aosp_camera", false)) {
            setObjectField(param.thisObject, "mCameraDisabled", true);
        }
    }
}
