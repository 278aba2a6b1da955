/*
 * Keeps the Volume row's seek bar in step with the system volume of the currently selected stream
 * whenever the observed content changes.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.database.ContentObserver;
import android.os.Handler;

class VolumeChangeObserver extends ContentObserver {

    //This is the instance of Volume so that data can be accessed
    final Volume volume;

    VolumeChangeObserver(Volume vol, Handler handler) {
        super(handler);
        volume = vol;
    }

    @Override
    public void onChange(boolean selfChange) {
        int newVolume = volume.audioManager.getStreamVolume(volume.streamType);
        // Skips the update when no seek bar exists yet or the level is unchanged, so currentVolume
        // holds the last value shown and setProgress is not repeated.
        if(volume.seekBar != null && volume.currentVolume != newVolume) {
            volume.currentVolume = newVolume;
            volume.seekBar.setProgress(newVolume);
        }
    }
}
