/*
 * Inverts the flashlight's currently reported state once, then lets rescheduleFlashlightFlash
 * repost this task or end flashing.
 */
package garvetia;

import android.content.Context;

final class FlashlightToggleTask implements Runnable {

    @Override
    public void run() {
        Context context = FlashLedController.context;
        FlashLedController.setFlashlight(context, !FlashLedController.isFlashlightOn());
        FlashLedController.rescheduleFlashlightFlash();
    }
}
