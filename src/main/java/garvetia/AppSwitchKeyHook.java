/*
 * Intercepts a system-originated app-switch key release and replaces the platform's handling with
 * the user's configured short-press action. The code comes from a preference whose key gets a
 * _locked suffix while the keyguard is on. The hook does nothing when the button feature is off,
 * or when HardwareKeyManager.consumeNextKey is set, which ButtonActionTask sets after a long-press
 * action. Otherwise an AppSwitchActionTask runs the code on the policy's own handler.
 */
package garvetia;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class AppSwitchKeyHook extends XC_MethodHook {

        @Override
        protected void beforeHookedMethod(MethodHookParam param) {
            boolean isLocked = (Boolean) XposedHelpers.callMethod(param.thisObject, "keyguardOn");

            String globalPrefSuffix = "";
            // Default when nothing is stored: code 3 (recents) when unlocked, 0 when locked, which
            // matches no action.
            int defaultValue = 3;

            if (isLocked) {
                globalPrefSuffix += "_locked";
                defaultValue = 0;
            }

            KeyEvent event = (KeyEvent) param.args[1];
            int keyCode = event.getKeyCode();
            int flags = event.getFlags();
            String buttonname = "torvevan_settings_buttons_short_app_switch";
            buttonname = buttonname + globalPrefSuffix;

            Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
            int actionIntSwitch = Prefs.getSettingsXposedPrefs().getInt(buttonname, defaultValue);
            boolean ButtonsEnabled = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false);

            if (!ButtonsEnabled) return;
            final int action = event.getAction();
            if ((flags & KeyEvent.FLAG_FROM_SYSTEM) == KeyEvent.FLAG_FROM_SYSTEM && keyCode == KeyEvent.KEYCODE_APP_SWITCH && action == KeyEvent.ACTION_UP && !HardwareKeyManager.consumeNextKey) {
                Handler mHandler = (Handler) XposedHelpers.getObjectField(
                        param.thisObject, "mHandler");
                if (mHandler != null) {
                    // Clears only this hook's own pending callbacks on the policy handler.
                    mHandler.removeCallbacksAndMessages(this);
                }
                if (mHandler != null) {
                    // Posted at the current uptime with this hook as token, so it runs as soon as
                    // the handler reaches it and the removal above can cancel it.
                    mHandler.postAtTime(new AppSwitchActionTask(
                            actionIntSwitch, mContext, param, buttonname), this, SystemClock.uptimeMillis());
                    HardwareKeyManager.keyHeld = false;
                    HardwareKeyManager.longPressPending = false;
                    // Setting a result skips the original method, which then returns -1 to its
                    // caller.
                    param.setResult(-1L);
                }
            }
        }
    }
