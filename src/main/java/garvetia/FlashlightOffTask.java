/*
 * Switches the flashlight off through the stored context when the auto-off delay scheduled by
 * start expires.
 */
package garvetia;

import android.content.Context;

final class FlashlightOffTask implements Runnable {

    final Context context;

    FlashlightOffTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        FlashLedController.setFlashlight(context, false);
    }
}
