/*
 * Runs after the hooked method and forces its result to true when gestures are enabled and the tap
 * code is neither 1 nor 0. Those are the same codes for which LockscreenTapActionHook performs an
 * action.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import torvevan.xtended.settings.Prefs;

final class LockscreenTapResultHook extends XC_MethodHook {
        @Override
        protected void afterHookedMethod(MethodHookParam params) {
             if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_gestures_enable", false)) {
                     int requestCode = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_gestures_tap", 1);
                     if (requestCode != 1 && requestCode != 0) {
                             params.setResult(true);
                     }
             }
        }
}
