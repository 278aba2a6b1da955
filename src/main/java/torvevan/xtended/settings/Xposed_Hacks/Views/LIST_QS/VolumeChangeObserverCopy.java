/*
 * Pushes the selected stream's current system volume into the Volume row's seek bar whenever the
 * observed content changes, using the same logic as VolumeChangeObserver.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.database.ContentObserver;
import android.os.Handler;

class VolumeChangeObserverCopy extends ContentObserver {

    //This is the instance of Volume so that data can be accessed
    final Volume volume;

    VolumeChangeObserverCopy(Volume vol, Handler handler) {
        super(handler);
        volume = vol;
    }

    @Override
    public void onChange(boolean selfChange) {
        int newVolume = volume.audioManager.getStreamVolume(volume.streamType);
        // A null seek bar or an unchanged level leaves both currentVolume and the bar untouched;
        // otherwise both take the new level.
        if(volume.seekBar != null && volume.currentVolume != newVolume) {
            volume.currentVolume = newVolume;
            volume.seekBar.setProgress(newVolume);
        }
    }
}
