/*
 * Builds one line of per-core current frequencies every 2000 ms from sysfs. For each core it reads
 * the online flag and then scaling_cur_freq, and offline cores are labelled with the localized
 * idle string.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.Context;
import android.content.res.XModuleResources;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.LicenseChecker;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class CPUFreq extends TextInfo {

	public CPUFreq(Context c, TextInfo$TextInfoCallback cb) {
		super(c, cb);
	}

	@Override
	protected long getInterval() {
		return 2000;
	}

	@Override
	public int getIcon() {
		return R.drawable.torvevan_statusbar_stats_cpu_icon;
	}

	@Override
	protected int getLightIcon() {
		return R.drawable.torvevan_statusbar_stats_cpu_icon_light;
	}

	@Override
	public String getText() {
		String freq;
		String full = "";
		String res = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(
						R.string.torvevan_settings_statusbar_stats_cpuinfo_idle)
				+ " ";
		// Cores are numbered 0 to LicenseChecker.cpuCount - 1. With more than five cores the
		// shorter "C" prefix keeps the line compact, as in "C0:1804Mhz C1:...".
		for (int i = 0; i < LicenseChecker.cpuCount; i++) {
			if (AppUtils.readFileText(
					"/sys/devices/system/cpu/cpu" + i + "/online").equals("1")) {
				String curFreq = AppUtils
						.readFileText("/sys/devices/system/cpu/cpu" + i
								+ "/cpufreq/scaling_cur_freq");
				// stripUnit drops the last three characters, so a reading of "1804800" becomes
				// "1804" before the unit is appended.
				freq = stripUnit(curFreq) + "Mhz ";
				if (freq.isEmpty()) {
					freq = res;
				}
			} else {
				freq = res;
			}
			full = full + ((LicenseChecker.cpuCount > 5) ? "C" : "CPU") + i
					+ ":" + freq;
		}
		return full;
	}

	@Override
	protected void start2() {
	}

	@Override
	protected void stop() {
	}
}
