/*
 * Reports battery state through broadcasts rather than through getText, which returns an empty
 * string. start2 registers a BatteryReceiver bound to this instance, which pushes icons and text
 * through the inherited sendIcon and sendText. stop unregisters that receiver.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import torvevan.xtended.settings.R;

public class Battery extends TextInfo {

	private BroadcastReceiver receiver = new BatteryReceiver(this);

	public Battery(Context c, TextInfo$TextInfoCallback cb) {
		super(c, cb);
	}

	@Override
	protected long getInterval() {
		return 0;
	}

	@Override
	public int getIcon() {
		return R.drawable.torvevan_statusbar_stats_batt_icon;
	}

	@Override
	protected int getLightIcon() {
		return R.drawable.torvevan_statusbar_stats_batt_icon_light;
	}

	@Override
	public String getText() {
		return "";
	}

	@Override
	public void start2() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
		// battery state straight away.
		context.registerReceiver(receiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void stop() {
		try {
			// Unregistering a receiver that is not registered throws, for example when stop runs
			// before start2, and the catch absorbs that.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			// ignore
		}
	}
}
