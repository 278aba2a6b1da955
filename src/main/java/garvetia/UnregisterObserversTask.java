/*
 * Detaches both of the layout's content observers. The removal runs in onPostExecute on the main
 * thread, after an empty background step. Any error during removal is swallowed.
 */
package garvetia;

import android.os.AsyncTask;

class UnregisterObserversTask extends AsyncTask
{
	final BrightnessSliderLayout owner;

	UnregisterObserversTask(BrightnessSliderLayout owner)
	{
		this.owner = owner;
	}

	protected String doBackgroundWork(Void... empty)
	{
		// Do nothing
		return null;
	}

	protected void unregisterObservers(String returnViaDoWork)
	{
		try
		{
			owner.context.getContentResolver().unregisterContentObserver(owner.vBrightnessObserver);
			owner.context.getContentResolver().unregisterContentObserver(owner.vTintObserver);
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
		unregisterObservers((String) result);
	}

}
