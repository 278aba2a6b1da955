/*
 * Computes per-core CPU load every 1500 ms from /proc/stat by comparing each core's counters with
 * the values saved on the previous call. getText walks the per-core lines and hands each to
 * computeUsage, which updates prevIdle and prevTotal as a side effect. Both arrays are sized by
 * LicenseChecker.cpuCount and carry state between polls.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.Context;
import android.content.res.XModuleResources;

import java.io.IOException;
import java.io.RandomAccessFile;

import torvevan.xtended.settings.Main_Tools.LicenseChecker;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class CPUUsage extends TextInfo {

	/**
	 * Indexed by the core number parsed from /proc/stat, which must therefore be below
	 * LicenseChecker.cpuCount.
	 */
	private long prevIdle[];
	private long prevTotal[];

	public CPUUsage(Context c, TextInfo$TextInfoCallback cb) {
		super(c, cb);

		int i, nr = LicenseChecker.cpuCount;
		prevTotal = new long[nr];
		prevIdle = new long[nr];

		for (i = 0; i < nr; i++) {
			prevTotal[i] = 0;
			prevIdle[i] = 0;
		}
	}

	@Override
	protected long getInterval() {
		return 1500;
	}

	@Override
	public int getIcon() {
		return R.drawable.torvevan_statusbar_stats_cpu_icon;
	}

	@Override
	protected int getLightIcon() {
		return R.drawable.torvevan_statusbar_stats_cpu_icon_light;
	}

	// lines[0] is the core number, lines[4] the idle time; the rest are summed as total time
	private int computeUsage(int core, String[] lines) {
		long idle = Long.parseLong(lines[4], 10);
		long total = 0;
		boolean first = true;
		for (String i : lines) {
			if (first) {
				first = false;
			} else {
				total += Long.parseLong(i, 10);
			}
		}
		// Usage is the non-idle share of the time since the last call. For example, total rising
		// by 400 and idle by 300 gives (400 - 300) * 100 / 400 = 25. The first call compares
		// against zeros, so it reports the share accumulated since boot.
		long diffIdle = idle - prevIdle[core];
		long diffTotal = total - prevTotal[core];

		prevTotal[core] = total;
		prevIdle[core] = idle;

		return (int) ((diffTotal - diffIdle) * 100.0F / diffTotal);
	}

	@Override
	public String getText() {
		String res = "";
		try {
			String idle = XModuleResources.createInstance(XInit.modulePath, null)
					.getString(
							R.string.torvevan_settings_statusbar_stats_cpuinfo_idle)
					+ " ";
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			try {
			reader.seek(0);
			int i = 0;
			// If the file ends first, readLine returns null. The resulting NullPointerException is
			// caught below and the text built so far is returned.
			while (i < LicenseChecker.cpuCount) {
				String line = reader.readLine();
				if (line.contains("cpu")) {
					// The aggregate "cpu" line starts with spaces once "cpu" is removed, so
					// splitting yields an empty first field. That line is skipped and i counts
					// only per-core lines.
					String[] lines = line.replace("cpu", "").split("[ ]+");
					String core = lines[0];
					if (!core.isEmpty()) {
						int coreUsage = computeUsage(Integer.parseInt(core),
								lines);
						String usage = String.valueOf(coreUsage);
						// A usage of 0 shows the idle label instead of "0% ".
						if (usage.isEmpty() || usage.equals("0")) {
							usage = idle;
						} else {
							usage = usage + "% ";
						}
						res = res
								+ ((LicenseChecker.cpuCount > 5) ? "C" : "CPU")
								+ i + ":" + usage;
						i++;
					}
				}
			}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// ignore
			return res;
		} catch (NullPointerException e2) {
			// ignore
			return res;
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
