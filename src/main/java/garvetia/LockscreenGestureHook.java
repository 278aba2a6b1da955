/*
 * When lockscreen gestures are enabled, this hook intercepts the EASY_ACCESS broadcast before the
 * hooked handler runs and performs the user's chosen action for the gesture instead. The
 * "easy_access_action" extra gives a gesture number, which selects three settings: an action code,
 * a package and a shortcut. These go to LockscreenHooks.performLockAction together with the
 * enclosing object. Action code 1 leaves the stock handling alone. Code 0 consumes the gesture
 * without doing anything. Any other code runs the action and consumes the gesture.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import torvevan.xtended.settings.Prefs;

final class LockscreenGestureHook extends XC_MethodHook {
        @Override
        protected void beforeHookedMethod(MethodHookParam params) {
           // The hooked method takes a Context as its first argument and an Intent as its second.
           Context context = (Context) params.args[0];
           if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_gestures_enable", false)) {
                   Intent intent = (Intent) params.args[1];
                   // this$0 is the compiler-generated reference an inner class keeps to its
                   // enclosing instance, and that outer object is what performLockAction receives.
                   Object thisObject = XposedHelpers.getObjectField(params.thisObject, "this$0");
                   // A null intent changes nothing, so the original method runs as usual.
                   if (intent != null) {
                           String eventAction = intent.getAction();
                           String easyAction = "com.htc.intent.action.EASY_ACCESS";
                           // Calling equals on the constant means a null action simply fails the
                           // comparison instead of throwing.
                           if (easyAction.equals(eventAction)) {
                                   int requestCode;
                                   String customApp;
                                   String extraIntent;
                                   // A missing extra reads as 0 and reaches the default branch.
                                   // Only gestures 1, 2, 3, 5 and 6 are handled, so 4 also passes
                                   // through untouched.
                                   int gestureAction = intent.getIntExtra("easy_access_action", 0);
                                   switch (gestureAction) {
                                   case 1:
                                           requestCode = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_gestures_mup", 1);
                                           customApp = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_mup_package", "");
                                           extraIntent = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_mup_shortcut", "");
                                           // Code 1, the default, means no override: no result is
                                           // set and the stock handler runs.
                                           if (requestCode != 1) {
                                                   // Code 0 skips the action but still sets the result
                                                   // below, so the gesture is swallowed.
                                                   if (requestCode != 0) {
                                                           LockscreenHooks.performLockAction(context, requestCode, customApp, extraIntent, thisObject);
                                                           // This is the only branch that logs; the other
                                                           // gestures act silently.
                                                           Log.e("EXAMPLEDEV", "LOCKSCREEN GESTURE UP");
                                                   }
                                                   // Setting a result inside beforeHookedMethod makes
                                                   // Xposed skip the original method.
                                                   params.setResult(null);
                                           }
                                           break;
                                   // Gesture 2 reads the mright keys and follows the same rules
                                   // for codes 1 and 0 as gesture 1.
                                   case 2:
                                           requestCode = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_gestures_mright", 1);
                                           customApp = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_mright_package", "");
                                           extraIntent = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_mright_shortcut", "");
                                           if (requestCode != 1) {
                                                   if (requestCode != 0) {
                                                           LockscreenHooks.performLockAction(context, requestCode, customApp, extraIntent, thisObject);
                                                   }
                                                   params.setResult(null);
                                           }
                                           break;
                                   // Gesture 3 reads the mleft keys and follows the same rules for
                                   // codes 1 and 0.
                                   case 3:
                                           requestCode = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_gestures_mleft", 1);
                                           customApp = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_mleft_package", "");
                                           extraIntent = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_mleft_shortcut", "");
                                           if (requestCode != 1) {
                                                   if (requestCode != 0) {
                                                           LockscreenHooks.performLockAction(context, requestCode, customApp, extraIntent, thisObject);
                                                   }
                                                   params.setResult(null);
                                           }
                                           break;
                                   // Gesture 5 reads the mtap keys and follows the same rules for
                                   // codes 1 and 0.
                                   case 5:
                                           requestCode = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_gestures_mtap", 1);
                                           customApp = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_mtap_package", "");
                                           extraIntent = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_mtap_shortcut", "");
                                           if (requestCode != 1) {
                                                   if (requestCode != 0) {
                                                           LockscreenHooks.performLockAction(context, requestCode, customApp, extraIntent, thisObject);
                                                   }
                                                   params.setResult(null);
                                           }
                                           break;
                                   // Gesture 6 reads the mdown keys and follows the same rules for
                                   // codes 1 and 0.
                                   case 6:
                                           requestCode = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_gestures_mdown", 1);
                                           customApp = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_mdown_package", "");
                                           extraIntent = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_mdown_shortcut", "");
                                           if (requestCode != 1) {
                                                   if (requestCode != 0) {
                                                           LockscreenHooks.performLockAction(context, requestCode, customApp, extraIntent, thisObject);
                                                   }
                                                   params.setResult(null);
                                           }
                                           break;
                                   // Any gesture number not listed leaves the original method to
                                   // run.
                                   default:
                                           break;
                                   }
                           }
                   }
           }
        }
}
