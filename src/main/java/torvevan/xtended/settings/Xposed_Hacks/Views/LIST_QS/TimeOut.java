/*
 * Shows and edits the system screen-off timeout from a quick-settings tile. A seek bar picks an
 * index into timeoutValues, and the handlers built with this tile can call setTimeout, which
 * writes the setting and then calls updateViews to redraw the title, icon, toggle and bar. onStart
 * reads the current value through dismissKeyguard and refreshes the views before registering a
 * content observer on the setting, so outside changes are followed until onStop removes it.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import torvevan.xtended.settings.R;

public class TimeOut extends QsTile {

	private ContentObserver observer;

	int[] timeoutValues;
	Context context;

	public TimeOut(Context context, View root) {

		super(context, root);

		this.context = context;
		// Timeouts in milliseconds, ordered by bar position; below API 23 position 0 holds -2, so
		// each real timeout sits one index higher than on API 23 and above.
		this.timeoutValues = new int[] {-2, 15000, 30000, 45000, 60000, 120000, 600000, 1800000, 3600000 };

		if (Build.VERSION.SDK_INT >= 23) {

			this.timeoutValues = new int[] {15000, 30000, 45000, 60000, 120000, 600000, 1800000, 3600000 };

		}

		// The Handler on the main looper makes the observer's callbacks run on the UI thread,
		// where the views can be changed.
		this.observer = new TimeOutObserver(this, new Handler(this.context.getMainLooper()));

		toggle.setVisibility(View.VISIBLE);
		summary.setVisibility(View.GONE);
		seekBar.setVisibility(View.VISIBLE);

		TimeOutToggle toggleListener = new TimeOutToggle(this);
		TimeOutLongClick timeoutLongClickListener = new TimeOutLongClick(this);
		TimeOutSeekListener timeoutSeekBarListener = new TimeOutSeekListener(this);

		toggle.setOnClickListener(toggleListener);
		this.root.setOnLongClickListener(timeoutLongClickListener);

		// The bar runs from 0 to the last index: 8 with the nine older entries, 7 with the eight
		// newer ones.
		seekBar.setMax(this.timeoutValues.length - 1);
		seekBar.setOnSeekBarChangeListener(timeoutSeekBarListener);

		// Hide toggle button on API 23 and above
		if (Build.VERSION.SDK_INT >= 23) {
			toggle.setVisibility(View.GONE);
		}
	}

	final void setTimeout(int newTimeOut)
	{
		Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, newTimeOut);

		updateViews(newTimeOut);
	}

	final int dismissKeyguard()
	{
		// Despite its name, only reads SCREEN_OFF_TIMEOUT, returning 0 when the setting is
		// missing.
		return Settings.System.getInt(this.context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
	}

	private String formatTimeout(int time)
	{
		String representation = "";

		if (time == -1 || time == -2) {
			return representation;
		}

		int resId = R.string.torvevan_settings_statusbar_listqs_seconds;

		// Integer division drops remainders: 45000 gives 45 with the seconds string, 120000 gives
		// 120 then 2 with the minutes string, and 60000 gives 1 with the singular minute string.
		int newTime = time / 1000;
		if (newTime >= 60) {
			newTime /= 60;
			resId = R.string.torvevan_settings_statusbar_listqs_minutes;
			if (newTime == 1) {
				resId = R.string.torvevan_settings_statusbar_listqs_minute;
			}
		}

		representation = String.valueOf(newTime) + " " + getResourceString(resId);

		return representation;
	}

	final void updateViews(int currentTimeout)
	{

		if (currentTimeout == -1)
		{
			toggle.setChecked(true);
			seekBar.setVisibility(View.GONE);
			title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_screenon));
			icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_timeout_off));

		} else if (currentTimeout == -2) {

			toggle.setChecked(false);
			seekBar.setVisibility(View.VISIBLE);
			title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_timeoutauto));
			icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_timeout_on));

			// A value missing from timeoutValues matches no index and leaves the bar where it was.
			for (int i = 0; i < this.timeoutValues.length; i++) {
				if (this.timeoutValues[i] == currentTimeout) {
					seekBar.setProgress(i);
				}
			}
		} else {

			toggle.setChecked(false);
			seekBar.setVisibility(View.VISIBLE);
			title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_timeout) + " " + formatTimeout(currentTimeout));
			icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_timeout_on));

			for (int i = 0; i < this.timeoutValues.length; i++) {
				if (this.timeoutValues[i] == currentTimeout) {
					seekBar.setProgress(i);
				}
			}

		}

	}

	@Override
	public void onStart() {

		updateViews(dismissKeyguard());
		this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT), true, this.observer);

	}

	@Override
	public void onStop() {

		this.context.getContentResolver().unregisterContentObserver(this.observer);

	}

}
