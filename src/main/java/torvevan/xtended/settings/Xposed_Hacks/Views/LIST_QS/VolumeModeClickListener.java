/*
 * Cycles the Volume row through stream types on each click and updates the title and icon from the
 * shared lookup arrays. It then calls onStop and onStart with the new stream type already set.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class VolumeModeClickListener implements View.OnClickListener {

    //This is the instance of Volume so that data can be accessed
    final Volume volume;

    VolumeModeClickListener(Volume vol) {
        volume = vol;
    }

    @Override
    public void onClick(View view) {
        // Advances by one and wraps after 6, so 5 goes to 6 and 6 goes to 0. streamLabels and
        // streamIcons must therefore hold at least seven entries.
        volume.streamType = volume.streamType != 6 ? volume.streamType + 1 : 0;
        volume.title.setText(Volume.streamLabels[volume.streamType]);
        volume.icon.setImageDrawable(volume.loadDrawable(Volume.streamIcons[volume.streamType]));
        volume.onStop();
        volume.onStart();
    }
}
