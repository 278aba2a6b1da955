/*
 * After the hooked method returns, checks whether volume-down and power are both triggered and, if
 * so, replaces the platform's pending screenshot runnable with a ScreenshotChordTask that carries
 * the user's configured action. The action comes from a preference whose key gets a _locked suffix
 * on the keyguard. The task is posted with the platform's own long-press delay, so its timing
 * matches a normal screenshot chord.
 */
package garvetia;

import android.content.Context;
import android.os.Handler;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class ScreenshotChordAfterHook extends XC_MethodHook {

        @Override
        protected void afterHookedMethod(MethodHookParam param) {
            boolean isLocked = (Boolean) XposedHelpers.callMethod(param.thisObject, "keyguardOn");
            String globalPrefSuffix = "";
            // Default action 21, a screenshot broadcast, when unlocked; 0 when locked, which
            // matches no case in the task.
            int defaultValue = 21;

            if (isLocked) {
                globalPrefSuffix += "_locked";
                defaultValue = 0;
            }

            Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
            String buttonname = "torvevan_settings_buttons_power_voldown";
            buttonname = buttonname + globalPrefSuffix;
            int action = Prefs.getSettingsXposedPrefs().getInt(buttonname, defaultValue);
            boolean buttonsEnabled = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false);

            if (!buttonsEnabled) return;

            boolean volDown = false;
            // Older and newer field names are both tried; a missing one throws and is ignored, and
            // when both exist the later read wins.
            try {
                volDown = (Boolean) XposedHelpers.getObjectField(
                    param.thisObject, "mVolumeDownKeyTriggered");
            } catch (Throwable t) { /* ignore */ }
            try {
                volDown = (Boolean) XposedHelpers.getObjectField(
                    param.thisObject, "mScreenshotChordVolumeDownKeyTriggered");
            } catch (Throwable t) { /* ignore */ }

            boolean powerDown = false;
            try {
                powerDown = (Boolean) XposedHelpers.getObjectField(
                    param.thisObject, "mPowerKeyTriggered");
            } catch (Throwable t) { /* ignore */ }
            try {
                powerDown = (Boolean) XposedHelpers.getObjectField(
                    param.thisObject, "mScreenshotChordPowerKeyTriggered");
            } catch (Throwable t) { /* ignore */ }

            if (volDown && powerDown) {
                Handler handler = (Handler) XposedHelpers.getObjectField(
                    param.thisObject, "mHandler");
                // Removing the platform runnable first keeps the stock screenshot from running in
                // addition to the custom action.
                handler.removeCallbacks((Runnable) XposedHelpers.getObjectField(
                    param.thisObject, "mScreenshotRunnable"));
                long delay = (Long) XposedHelpers.callMethod(param.thisObject,
                        "getScreenshotChordLongPressDelay");
                handler.postDelayed(new ScreenshotChordTask(
                        action, mContext, param, buttonname), delay);
            }
        }
    }
