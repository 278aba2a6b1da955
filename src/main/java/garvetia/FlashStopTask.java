/*
 * Ends the flashing session when the timeout posted by setLedFlashing fires.
 */
package garvetia;

final class FlashStopTask implements Runnable {

    @Override
    public void run() {
        FlashLedController.stopFlashing();
    }
}
