/*
 * Seek bar listener that maps the bar's progress, used as an index, into TimeOut.timeoutValues and
 * applies that entry with setTimeout.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.widget.SeekBar;

class TimeOutSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TimeOut timeOut;

    TimeOutSeekListener(TimeOut param) {
        timeOut = param;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {

            // fromUser is not checked, so programmatic progress changes also apply a timeout.
            // Progress must stay within the array's bounds; for example, progress 2 applies
            // timeoutValues[2].
            timeOut.setTimeout(timeOut.timeoutValues[value]);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
