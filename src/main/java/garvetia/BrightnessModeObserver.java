/*
 * Calls refreshState on the owning layout whenever a watched brightness setting changes, on the
 * handler passed in.
 */
package garvetia;

import android.database.ContentObserver;
import android.os.Handler;

class BrightnessModeObserver extends ContentObserver
{
	final BrightnessSliderLayout owner;

	BrightnessModeObserver(BrightnessSliderLayout owner, Handler handler)
	{
		super(handler);
		this.owner = owner;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		owner.refreshState();
	}
}
