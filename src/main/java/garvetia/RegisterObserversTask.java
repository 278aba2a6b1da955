/*
 * Registers the layout's observers through an AsyncTask whose background step does nothing, so the
 * registration in onPostExecute runs on the main thread. vBrightnessObserver watches both the
 * brightness level and the mode, while vTintObserver watches only the mode. Any registration error
 * is swallowed.
 */
package garvetia;

import android.os.AsyncTask;
import android.provider.Settings;

class RegisterObserversTask extends AsyncTask
{
	final BrightnessSliderLayout owner;

	RegisterObserversTask(BrightnessSliderLayout owner)
	{
		this.owner = owner;
	}

	protected String doBackgroundWork(Void... empty)
	{
		// Do nothing
		return null;
	}

	protected void registerObservers(String returnViaDoWork)
	{
		try
		{
			owner.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness"), true, owner.vBrightnessObserver);
			owner.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness_mode"), true, owner.vBrightnessObserver);
			owner.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness_mode"), true, owner.vTintObserver);
		}
		catch (Throwable ignored) { }
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return doBackgroundWork((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		registerObservers((String) result);
	}
}
