/*
 * When lockscreen gestures are enabled, this hook runs before the lockscreen tap handler and
 * performs the user's saved tap action through LockscreenHooks.performUnlockAction, using the
 * lockscreen's system context. Code 1 keeps the stock tap. Code 0 consumes the tap silently. Any
 * other code runs the action, and the null result skips the original.
 */
package garvetia;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import torvevan.xtended.settings.Prefs;

final class LockscreenTapActionHook extends XC_MethodHook {
        @Override
        protected void beforeHookedMethod(MethodHookParam params) {
           Context context = (Context) XposedHelpers.getObjectField(params.thisObject, "mSysContext");
           if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_gestures_enable", false)) {
                   // This is called whenever gestures are enabled, including when the tap code is
                   // 1 and the stock handler runs afterwards.
                   XposedHelpers.callMethod(params.thisObject, "stopHtcSpeakerLaucher");
                   int requestCode = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_gestures_tap", 1);
                   String customApp = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_tap_package", "");
                   String extraIntent = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_tap_shortcut", "");
                   if (requestCode != 1) {
                           if (requestCode != 0) {
                                   LockscreenHooks.performUnlockAction(context, requestCode, customApp, extraIntent, params.thisObject);
                           }
                           params.setResult(null);
                   }
           }
        }
}
