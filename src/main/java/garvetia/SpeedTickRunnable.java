/*
 * Tick posted one second after each sample; it messages the views' shared static handler, which
 * takes the next sample.
 */
package garvetia;

class SpeedTickRunnable implements Runnable {

    SpeedTickRunnable(final NetworkSpeedView view) {
        this.view = view;
    }

    private final NetworkSpeedView view;

    @Override
    public void run() {
        NetworkSpeedView.updateHandler.sendEmptyMessage(0);
    }
}
