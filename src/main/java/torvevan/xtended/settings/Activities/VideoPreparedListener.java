/*
 * Hides the progress bar passed in at construction when the MediaPlayer reports it is prepared;
 * the callback does not touch the player itself.
 */
package torvevan.xtended.settings.Activities;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final Video owner;
    final ProgressBar progressBar;

    VideoPreparedListener(Video video, ProgressBar progressBar) {
        this.owner = video;
        this.progressBar = progressBar;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
    }
}
