/*
 * Shows available memory and total memory every 5000 ms as "<available>MB <label> <total>MB".
 * Available memory comes from ActivityManager. The total comes from getText calling readTotalMem,
 * which in turn calls findInMeminfo to run cat on /proc/meminfo and match the MemTotal line. Any
 * exception on that path makes getText fall back to "0MB" for the total.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.XModuleResources;

import java.io.IOException;
import java.util.Scanner;
import java.util.regex.MatchResult;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class RAM extends TextInfo {

	private final String memRegex;

	public RAM(Context c, TextInfo$TextInfoCallback cb) {
		super(c, cb);
		// Captures the kilobyte count after MemTotal, and the match needs the line's trailing
		// newline. For example, "MemTotal:  3809620 kB\n" captures 3809620.
		memRegex = "MemTotal[\\s]*:[\\s]*(\\d+)[\\s]*kB\n";
	}

	@Override
	protected long getInterval() {
		return 5000;
	}

	@Override
	public int getIcon() {
		return R.drawable.torvevan_statusbar_stats_ram_icon;
	}

	@Override
	protected int getLightIcon() {
		return R.drawable.torvevan_statusbar_stats_ram_icon_light;
	}

	@Override
	public String getText() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// 1048576 is 1024 * 1024, so this converts bytes to whole megabytes, truncating any
		// remainder.
		long availableMegs = mi.availMem / 1048576L;

		String totalMemory;

		try {
			// Converts kilobytes to megabytes and adds one. For example, 3809620 / 1024 = 3720,
			// which is shown as 3721MB.
			int total = readTotalMem() / 1024 + 1;
			totalMemory = availableMegs
					+ "MB "
					+ XModuleResources.createInstance(XInit.modulePath, null)
							.getString(
									R.string.torvevan_settings_statusbar_stats_meminfo)
					+ " " + total + "MB";
		} catch (Exception e) {
			totalMemory = availableMegs
					+ "MB "
					+ XModuleResources.createInstance(XInit.modulePath, null)
							.getString(
									R.string.torvevan_settings_statusbar_stats_meminfo)
					+ " " + "0MB";
		}
		return totalMemory;
	}

	private int readTotalMem() throws Exception {
		MatchResult localMatchResult = findInMeminfo(memRegex);
		// A capture that is not numeric or does not fit in an int is rethrown as a plain
		// Exception, which getText turns into the 0MB fallback.
		try {
			if (localMatchResult.groupCount() > 0) {
				int totalMemory = Integer.parseInt(localMatchResult.group(1));
				return totalMemory;
			}
			throw new Exception();
		} catch (NumberFormatException localNumberFormatException) {
			throw new Exception(localNumberFormatException);
		}
	}

	private MatchResult findInMeminfo(String paramString) throws Exception {
		try {
			// The file is read through a child cat process instead of being opened directly, so
			// starting that process can fail with an IOException.
			ProcessBuilder localProcessBuilder = new ProcessBuilder(new String[] {
					"/system/bin/cat", "/proc/meminfo" });
			Process localProcess = localProcessBuilder.start();
			Scanner localScanner = new Scanner(localProcess.getInputStream());
			// Only the first 1000 characters of output are searched; MemTotal is expected near the
			// top. The spawned process and the scanner are released afterwards.
			try {
				if (localScanner.findWithinHorizon(paramString, 1000) != null) {
					return localScanner.match();
				}
				throw new Exception();
			} finally {
				localScanner.close();
				localProcess.destroy();
			}
		} catch (IOException localIOException) {
			throw new Exception(localIOException);
		}
	}

	@Override
	protected void start2() {
	}

	@Override
	protected void stop() {
	}
}
