/*
 * Before the hooked method runs, copies the AOSP-widgets preference (default false) into the host
 * object's mUserSetupCompleted field, so the original method reads that value instead of its own.
 */
package garvetia;

import static de.robv.android.xposed.XposedHelpers.setObjectField;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class AddWidgetHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) throws Throwable {
        boolean enableAW = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_aosp_widgets", false);

        setObjectField(param.thisObject, "mUserSetupCompleted", enableAW);
    }
}
