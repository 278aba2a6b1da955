/*
 * Flips the button light's brightness once, then lets the controller decide whether to repeat.
 */
package garvetia;

final class FlashButtonTask implements Runnable {

    @Override
    public void run() {
        FlashLedController.setLightBrightness(!FlashLedController.torchOn);
        FlashLedController.rescheduleButtonFlash();
    }
}
