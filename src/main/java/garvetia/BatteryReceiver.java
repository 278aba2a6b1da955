/*
 * Turns battery-changed broadcasts into an updated icon, caption and progress bar owned by a
 * BatteryStatsView. The view builds the three widgets, passes them in, and registers or
 * unregisters this receiver around its own use.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ProgressBar;

import torvevan.xtended.settings.R;

class BatteryReceiver extends BroadcastReceiver {
	
	final BatteryStatsView owner;
	final android.support.v7.widget.AppCompatImageView batteryView;
	final android.support.v7.widget.AppCompatTextView txtbattery;
	final Context context;
	final ProgressBar pbattery;
	
	BatteryReceiver(BatteryStatsView owner, android.support.v7.widget.AppCompatImageView batteryView,
			android.support.v7.widget.AppCompatTextView txtbattery, Context context, ProgressBar pbattery)
	{
		this.owner = owner;
		this.batteryView = batteryView;
		this.txtbattery = txtbattery;
		this.context = context;
		this.pbattery = pbattery;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			int rawlevel = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			int status = intent.getIntExtra("status", -1);
			int level = -1;
			// Level stays -1 when either extra is missing or scale is not positive. Otherwise it
			// is a whole percentage truncated by integer division, e.g. rawlevel 33 and scale 70
			// give 3300 / 70 = 47.
			if (rawlevel >= 0 && scale > 0) {
				level = (rawlevel * 100) / scale;
			}
			// Full counts as charging, so both statuses get the charging icon and caption. Every
			// other status, including a missing one (-1), takes the else branch.
			if (status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL) {
				batteryView.setImageResource(R.drawable.torvevan_statusbar_stats_batt_icon_chg);
				txtbattery.setText(this.context.getString(R.string.torvevan_settings_statusbar_stats_batinfo_charge)
						+ " " + String.valueOf(level) + "%");
				pbattery.setProgress(level);
			} else {
				batteryView.setImageResource(R.drawable.torvevan_statusbar_stats_batt_icon);
				txtbattery.setText(this.context.getString(R.string.torvevan_settings_statusbar_stats_batinfo)
						+ " " + String.valueOf(level) + "%");
				pbattery.setProgress(level);
			}

		}
	}		
}
