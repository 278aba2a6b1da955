/*
 * Turns each battery broadcast into a percentage and a charging or not-charging state. It then
 * sends the matching icons to its Battery, followed by a localized label with the percentage
 * appended.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.XModuleResources;
import android.os.BatteryManager;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

class BatteryReceiver extends BroadcastReceiver {

	final Battery battery;

	BatteryReceiver(Battery b) {
		super();
		battery = b;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ((Intent.ACTION_BATTERY_CHANGED).equals(action)) {
			// Missing extras default to -1, which leaves the percentage at -1 below and makes the
			// status match neither charging case.
			final int level = intent.getIntExtra(
					BatteryManager.EXTRA_LEVEL, -1),
					scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1),
					status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// The preference is read again on every broadcast, so a changed setting takes effect
			// at the next battery event, and it defaults to true when unset.
			final boolean showColourIcons = Prefs
					.getSettingsXposedPrefs()
					.getBoolean(
							"torvevan_settings_statusbar_header_statsinfo_colour_icons",
							true);
			int percentage = -1;
			// This check covers an absent level and a zero scale. For example, level 45 with scale
			// 200 gives 45 * 100 / 200 = 22 under integer division.
			if (level >= 0 && scale > 0) {
				percentage = level * 100 / scale;
			}
			// The full status is grouped with charging, so a full battery on the charger shows the
			// charging icon and label.
			if (status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL) {
				// The light icon is sent first, and the coloured icon is sent after it only when
				// colour icons are on, so the coloured one is the later of the two.
				battery.sendIcon(R.drawable.torvevan_statusbar_stats_batt_icon_chg_light);
				if (showColourIcons) {
					battery.sendIcon(R.drawable.torvevan_statusbar_stats_batt_icon_chg);
				}
				battery.sendText(XModuleResources
						.createInstance(XInit.modulePath, null)
						.getString(
								R.string.torvevan_settings_statusbar_stats_batinfo_charge)
						+ " " + String.valueOf(percentage) + "%");
			} else {
				battery.sendIcon(R.drawable.torvevan_statusbar_stats_batt_icon_light);
				if (showColourIcons) {
					battery.sendIcon(R.drawable.torvevan_statusbar_stats_batt_icon);
				}
				battery.sendText(XModuleResources
						.createInstance(XInit.modulePath, null).getString(
								R.string.torvevan_settings_statusbar_stats_batinfo)
						+ " " + String.valueOf(percentage) + "%");
			}
		}
	}

}
