/*
 * Polls thermal zone 0 every 2000 ms and shows the reading after a localized label with a degrees
 * Celsius suffix. Any exception leaves the result as an empty string.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.Context;
import android.content.res.XModuleResources;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class CPUTemp extends TextInfo {

	public CPUTemp(Context c, TextInfo$TextInfoCallback cb) {
		super(c, cb);
	}

	@Override
	protected long getInterval() {
		return 2000;
	}

	@Override
	public int getIcon() {
		return R.drawable.torvevan_statusbar_stats_ram_cpu_temp;
	}

	@Override
	protected int getLightIcon() {
		return R.drawable.torvevan_statusbar_stats_ram_cpu_temp_light;
	}

	@Override
	public String getText() {
		String res = "";
		try {
			String temp = AppUtils
					.readFileText("/sys/class/thermal/thermal_zone0/temp");
			// Only the first two characters are kept, so a reading such as "45000" shows as "45",
			// while a reading of two or fewer characters passes through unchanged.
			if (temp.length() > 2) {
				temp = temp.substring(0, 2);
			}
			res = XModuleResources.createInstance(XInit.modulePath, null)
					.getString(
							R.string.torvevan_settings_statusbar_stats_cpuinfo_temp)
					+ " " + temp + "\u00B0C";
		} catch (Exception e) {
			// ignore
		}
		return res;
	}

	@Override
	protected void start2() {
	}

	@Override
	protected void stop() {
	}
}
