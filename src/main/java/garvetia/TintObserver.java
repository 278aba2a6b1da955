/*
 * Reapplies the slider tint whenever the brightness mode setting changes, by calling refreshTint
 * on the owning layout.
 */
package garvetia;

import android.database.ContentObserver;
import android.os.Handler;

class TintObserver extends ContentObserver
{
	final BrightnessSliderLayout owner;

	TintObserver(BrightnessSliderLayout owner, Handler handler)
	{
		super(handler);
		this.owner = owner;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		owner.refreshTint();

	}
}
