/*
 * Writes the user's slider movements to the system brightness setting, adding the offset back;
 * programmatic progress changes are ignored.
 */
package garvetia;

import android.provider.Settings;
import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final BrightnessSliderLayout owner;

	BrightnessSeekListener(BrightnessSliderLayout owner)
	{
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser)
		{
			// The flag is set before the write, so the refreshState this change triggers leaves
			// the slider where the finger put it.
			owner.vSkipProgressRefresh = true;
			Settings.System.putInt(owner.context.getContentResolver(), "screen_brightness", owner.vBrightnessOffset + progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}


}
