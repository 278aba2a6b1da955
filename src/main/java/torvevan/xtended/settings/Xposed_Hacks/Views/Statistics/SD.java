/*
 * Reports the free and total space of the first external files directory every 10000 ms. Each size
 * is formatted by formatSize with a suffix in powers of 1024.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.Context;
import android.content.res.XModuleResources;

import java.io.File;
import java.text.DecimalFormat;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

import garvetia.CompatHelper;

public class SD extends TextInfo {

	public SD(Context c, TextInfo$TextInfoCallback cb) {
		super(c, cb);
	}

	@Override
	protected long getInterval() {
		return 10000;
	}

	@Override
	public int getIcon() {
		return R.drawable.torvevan_statusbar_stats_sd_icon;
	}

	@Override
	protected int getLightIcon() {
		return R.drawable.torvevan_statusbar_stats_sd_icon_light;
	}

	private String formatSize(long size) {
		String suffix[] = { "B", "KB", "MB", "GB" };

		// Zero or negative sizes print "0" with no unit, which also keeps log10 away from zero.
		if (size <= 0) {
			return "0";
		}
		// The unit index is the whole part of log base 1024 of the size. For example, 5368709120
		// bytes gives index 3 and prints "5 GB", while 1536 gives index 1 and prints "1.5 KB".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.##").format(size
				/ Math.pow(1024, digitGroups))
				+ " "
				+ suffix[digitGroups];
	}

	@Override
	public String getText() {
		// Only the first returned directory, path[0], is measured.
		File path[] = CompatHelper.getExternalFilesDirs(context, null);
		long available = path[0].getFreeSpace();
		return formatSize(available)
				+ " "
				+ XModuleResources.createInstance(XInit.modulePath, null)
						.getString(
								R.string.torvevan_settings_statusbar_stats_sdinfo)
				+ " " + formatSize(path[0].getTotalSpace());
	}

	@Override
	protected void start2() {
	}

	@Override
	protected void stop() {
	}
}
