/*
 * Watches system UI visibility for the Video activity. Each change that leaves bit 4 of the flags
 * clear posts a new UiVisibilityRunnable on the container, to run 2000 ms later.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class VideoUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final Video owner;
    final View container;

    VideoUiVisibilityListener(Video video, View container) {
        this.owner = video;
        this.container = container;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & 4) == 0) {
            UiVisibilityRunnable runnable = new UiVisibilityRunnable(this);
            container.postDelayed(runnable, 2000);
        }
    }
}
