/*
 * When lockscreen gestures are enabled, this hook runs before the lockscreen's slide handler and
 * replaces a left or right slide with the user's chosen unlock action. The security mode and
 * scroll direction enum constants are looked up through the target app's class loader, which is
 * why the hook keeps the LoadPackageParam. Action code 1 leaves the slide to the stock code. Code
 * 0 swallows the slide. Any other code is passed to LockscreenHooks.performUnlockAction.
 */
package garvetia;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;
import torvevan.xtended.settings.Prefs;

final class LockscreenSlideHook extends XC_MethodHook {
        /**
         * Supplies the class loader needed to resolve the keyguard enum classes each time the hook
         * runs.
         */
        private final LoadPackageParam loadPackageParam;

        LockscreenSlideHook(final LoadPackageParam loadPackageParam) {
                this.loadPackageParam = loadPackageParam;
        }

        @Override
        protected void beforeHookedMethod(MethodHookParam params) {
           Context context = (Context) XposedHelpers.getObjectField(params.thisObject, "mSysContext");
           if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_gestures_enable", false)) {
                   Object mLSState = XposedHelpers.getObjectField(params.thisObject, "mLSState");
                   Object scrollDirection = params.args[0];
                   // Enum constants are singletons, so comparing them with == is valid. In the
                   // NetworkLockStuck mode every slide goes to the emergency-call action and skips
                   // the original, whatever the gesture settings are.
                   if (XposedHelpers.callMethod(mLSState, "getSecurityMode") == XposedHelpers.getStaticObjectField(XposedHelpers.findClass("com.htc.lockscreen.keyguard.KeyguardSecurityModel$SecurityMode", loadPackageParam.classLoader), "NetworkLockStuck")) {
                           XposedHelpers.callMethod(params.thisObject, "takeEmergencyCallAction");
                           params.setResult(null);
                   } else {
                           // This runs on every slide outside the stuck mode while gestures are
                           // enabled, even when the slide is then left to the stock code.
                           XposedHelpers.callMethod(params.thisObject, "stopHtcSpeakerLaucher");
                           int requestCodeLeft = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_gestures_left", 1);
                           String customAppLeft = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_left_package", "");
                           String extraIntentLeft = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_left_shortcut", "");
                           int requestCodeRight = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_gestures_right", 1);
                           String customAppRight = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_right_package", "");
                           String extraIntentRight = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_right_shortcut", "");
                           // A left slide with code 1 fails this check and also fails the
                           // right-slide check below, so the original method runs.
                           if (scrollDirection == XposedHelpers.getStaticObjectField(XposedHelpers.findClass("com.htc.lockscreen.keyguard.SlidingChallengeLayout$ScrollDirection", loadPackageParam.classLoader), "ScrollToLeft") && requestCodeLeft != 1) {
                                   if (requestCodeLeft != 0) {
                                           LockscreenHooks.performUnlockAction(context, requestCodeLeft, customAppLeft, extraIntentLeft, params.thisObject);
                                   }
                                   // The result is set even for code 0, so the slide is consumed
                                   // without any action.
                                   params.setResult(null);
                           } else if (scrollDirection == XposedHelpers.getStaticObjectField(XposedHelpers.findClass("com.htc.lockscreen.keyguard.SlidingChallengeLayout$ScrollDirection", loadPackageParam.classLoader), "ScrollToRight") && requestCodeRight != 1) {
                                   if (requestCodeRight != 0) {
                                           LockscreenHooks.performUnlockAction(context, requestCodeRight, customAppRight, extraIntentRight, params.thisObject);
                                   }
                                   params.setResult(null);
                           }
                   }
           }
        }
}
