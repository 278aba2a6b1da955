/*
 * Fires once the power key has been held for the delay and toggles the flashlight, holding a
 * partial wake lock while it is lit. It acts only if QuickFlashKeyHook's press is still marked in
 * progress by suppressMenu, and it clears the flags afterwards, so the hook's key-up branch is
 * skipped and the next press can post a new task.
 */
package garvetia;

import android.content.Context;
import android.os.PowerManager;

class QuickFlashWakeTask implements Runnable {
        final QuickFlashKeyHook hook;
        final PowerManager powerManager;
        final Context context;

        QuickFlashWakeTask(QuickFlashKeyHook hook, PowerManager powerManager, Context context) {
            this.hook = hook;
            this.powerManager = powerManager;
            this.context = context;
        }

        @Override
        public void run() {
            if (HardwareKeyManager.suppressMenu) {
                HardwareKeyManager.suppressHome = true;
                if (HardwareKeyManager.wakeLock == null) HardwareKeyManager.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Xtended_QuickFlash");
                if (!FlashLedController.isFlashlightOn()) {
                    FlashLedController.setFlashlight(context, true);
                    // The 700000 ms timeout releases the lock after 11 minutes 40 seconds if
                    // nothing releases it sooner.
                    if (!HardwareKeyManager.wakeLock.isHeld()) HardwareKeyManager.wakeLock.acquire(700000L);
                } else {
                    FlashLedController.setFlashlight(context, false);
                    if (HardwareKeyManager.wakeLock.isHeld()) HardwareKeyManager.wakeLock.release();
                }
            }
            HardwareKeyManager.suppressMenu = false;
            HardwareKeyManager.suppressRecents = false;
        }
    }
