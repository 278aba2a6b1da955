/*
 * Applies a fixed system UI visibility value to the VideoUiVisibilityListener's container view
 * whenever it is run.
 */
package torvevan.xtended.settings.Activities;

class UiVisibilityRunnable implements Runnable {
    final VideoUiVisibilityListener owner;

    UiVisibilityRunnable(VideoUiVisibilityListener holder) {
        this.owner = holder;
    }

    public void run() {
        this.owner.container.setSystemUiVisibility(5126);
    }
}
