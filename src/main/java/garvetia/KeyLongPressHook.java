/*
 * Detects long presses of back, home, app switch, menu and search by timing, before the window
 * manager dispatches them. On a key down it posts the configured action to run after a per-key
 * delay, and a flag reset to run after 3 seconds, both under one token. The key up removes both,
 * so the action runs only if the key is held past the delay. State shared with other hooks lives
 * in HardwareKeyManager's static flags.
 */
package garvetia;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class KeyLongPressHook extends XC_MethodHook {
    /**
     * One token marks every callback this hook posts, so removeCallbacksAndMessages removes only
     * those callbacks.
     */
    private static final Object TASK_TOKEN = new Object();

    protected void beforeHookedMethod(MethodHookParam param) {
        boolean locked = (Boolean) XposedHelpers.callMethod(param.thisObject, "keyguardOn");
        KeyEvent keyEvent = (KeyEvent) param.args[1];
        int keyCode = keyEvent.getKeyCode();
        int flags = keyEvent.getFlags();

        // For example, KEYCODE_BACK becomes "back" and gives the key
        // "torvevan_settings_buttons_long_back".
        String keyName = KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "").toLowerCase();
        String lockSuffix = locked ? keyName + "_locked" : keyName;
        // Both volume keys share one delay preference, "torvevan_settings_buttons_delay_volume".
        String delayKey = keyName.contains("volume") ? "volume" : keyName;
        String prefKey = "torvevan_settings_buttons_long_" + lockSuffix;
        Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");

        int action = Prefs.getSettingsXposedPrefs().getInt(prefKey, 0);
        boolean buttonsEnabled = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false);
        // This holds the event action, 0 for down and 1 for up, not the repeat count.
        int repeatCount = keyEvent.getAction();
        Handler handler = (Handler) XposedHelpers.getObjectField(param.thisObject, "mHandler");

        if (buttonsEnabled) {
            // Only events with FLAG_FROM_SYSTEM (8) and key code 4 (back), 3 (home), 187 (app
            // switch), 82 (menu) or 84 (search) are handled.
            if ((flags & 8) == 8 && (keyCode == 4 || keyCode == 3 || keyCode == 187 || keyCode == 82 || keyCode == 84)) {
                boolean isMoreKey = !HardwareKeyManager.menuPressed || keyCode != 82;
                // isMoreKey is true whenever menuPressed is false, so this branch runs for every
                // key down while menuPressed is clear.
                if (repeatCount == 0 && !HardwareKeyManager.menuPressed && isMoreKey) {
                    HardwareKeyManager.keyHeld = true;
                    // Auto-repeat downs reach this point again, and longPressPending stops a
                    // second pair of tasks being posted for the same press.
                    if (handler != null && !HardwareKeyManager.longPressPending) {
                        int delay = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_delay_" + delayKey, 500);
                        // With the default delay of 500 ms, a down at uptime 10000 schedules the
                        // action at 10500 and the reset at 13000.
                        handler.postAtTime(new ButtonActionTask(action, context, param, prefKey), TASK_TOKEN, SystemClock.uptimeMillis() + delay);
                        handler.postAtTime(new ResetGlobalFlagTask(), TASK_TOKEN, SystemClock.uptimeMillis() + 3000L);
                        HardwareKeyManager.longPressPending = true;
                    }
                    if (HardwareKeyManager.consumeNextKey || keyEvent.getRepeatCount() != 0) {
                        // A -1 result skips the original method and tells the window manager not
                        // to dispatch the key. This applies to repeated downs and to every down
                        // while consumeNextKey is set.
                        param.setResult(-1L);
                    }
                }
                if (repeatCount == 1) {
                    HardwareKeyManager.keyHeld = false;
                    if (handler != null) {
                        // On key up, the pending callbacks posted by this hook are removed,
                        // which cancels an unfired long press.
                        handler.removeCallbacksAndMessages(TASK_TOKEN);
                    }
                    // A MENU up while menuPressed is set only clears menuPressed. Every other up
                    // clears the pending state, and when consumeNextKey was set it also swallows
                    // this up and clears that flag.
                    if (!HardwareKeyManager.menuPressed || keyCode != 82) {
                        if (HardwareKeyManager.consumeNextKey) {
                            HardwareKeyManager.consumeNextKey = false;
                            param.setResult(-1L);
                        }
                        HardwareKeyManager.longPressPending = false;
                    } else {
                        HardwareKeyManager.menuPressed = false;
                    }
                }
            }
        }
    }
}
