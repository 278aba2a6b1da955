/*
 * Toggles the system brightness mode each time the layout's checkbox is tapped, by writing the
 * opposite of the current setting.
 */
package garvetia;

import android.view.View;

class AutoBrightnessClickListener implements View.OnClickListener
{
	final BrightnessSliderLayout owner;

	AutoBrightnessClickListener(BrightnessSliderLayout owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View paramView)
	{
		owner.setAutoBrightness(!owner.isAutoBrightness());
	}

}
