/*
 * Closes the Video activity as soon as the MediaPlayer reports that playback reached the end.
 */
package torvevan.xtended.settings.Activities;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final Video owner;

    VideoCompletionListener(Video video) {
        owner = video;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.finish();
    }
}
