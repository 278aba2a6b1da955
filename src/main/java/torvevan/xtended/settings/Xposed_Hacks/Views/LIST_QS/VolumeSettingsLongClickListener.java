package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class VolumeSettingsLongClickListener implements View.OnLongClickListener {

    //This is the instance of Volume so that data can be accessed
    final Volume volume;

    VolumeSettingsLongClickListener(Volume vol) {
        volume = vol;
    }

    @Override
    public boolean onLongClick(View v) {
        // Collapses the panel first so the sound settings screen is not hidden behind it.
        volume.collapsePanels();
        volume.launchActivity(volume.context, new Intent("android.settings.SOUND_SETTINGS"));
        return true;
    }

}
