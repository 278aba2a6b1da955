/*
 * Lets a held power key toggle the flashlight while the screen is off, while a short press still
 * wakes the device. On key-down it blocks the original handling and posts a QuickFlashWakeTask
 * after a configurable delay, default 800 ms. If the key comes up before that task fires, it turns
 * the flashlight off, releases the shared wake lock and wakes the screen itself. The
 * HardwareKeyManager flags suppressMenu, suppressHome and suppressRecents are shared with the task
 * and track the press, whether the task fired, and whether one is posted.
 */
package garvetia;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class QuickFlashKeyHook extends XC_MethodHook {
        @Override
        protected void beforeHookedMethod(MethodHookParam param) {
            KeyEvent event = (KeyEvent) param.args[0];
            int keyCode = event.getKeyCode();
            int action = event.getAction();
            int flags = event.getFlags();
            if (!Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_quick_flash", false)) return;

            // The masks 64 and 8 are the bits of FLAG_VIRTUAL_HARD_KEY and FLAG_FROM_SYSTEM, so
            // virtual keys and events not from the system pass through untouched.
            if ((flags & 64) == KeyEvent.FLAG_VIRTUAL_HARD_KEY) return;
            if ((flags & 8) != KeyEvent.FLAG_FROM_SYSTEM) return;

            PowerManager pm = (PowerManager) XposedHelpers.getObjectField(
                    param.thisObject, "mPowerManager");
            Context context = (Context) XposedHelpers.getObjectField(
                    param.thisObject, "mContext");

            if (keyCode == KeyEvent.KEYCODE_POWER && !pm.isScreenOn()) {
                if (action == KeyEvent.ACTION_DOWN) {
                    HardwareKeyManager.suppressMenu = true;
                    HardwareKeyManager.suppressHome = false;

                    Handler handler = (Handler) XposedHelpers.getObjectField(
                            param.thisObject, "mHandler");
                    // A repeated down event during the same hold finds suppressRecents set and
                    // posts no second task.
                    if(!HardwareKeyManager.suppressRecents) {
                        handler.postDelayed(new QuickFlashWakeTask(this, pm, context),
                                Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_delay_power", 800));
                    }
                    HardwareKeyManager.suppressRecents=true;
                    param.setResult(0);
                }
                if (action == KeyEvent.ACTION_UP && HardwareKeyManager.suppressMenu && !HardwareKeyManager.suppressHome) {
                    try {
                        FlashLedController.setFlashlight(context, false);
                        if( HardwareKeyManager.wakeLock != null && HardwareKeyManager.wakeLock.isHeld()) {
                            HardwareKeyManager.wakeLock.release();
                        }
                        try {
                            XposedHelpers.callMethod(pm, "wakeUp", SystemClock.uptimeMillis());
                        } catch (Exception e) {}
                        param.setResult(0);
                        HardwareKeyManager.suppressMenu = false;
                    } catch (Throwable t) { /* ignore */ }
                }
            }
        }
    }
