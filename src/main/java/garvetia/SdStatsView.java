/*
 * Shows free and total space of the first directory returned by CompatHelper.getExternalFilesDirs,
 * as text and as a bar of used space, refreshing every ten seconds. The constructor fixes the bar
 * maximum from the total space. refresh re-reads the free space, rebuilds the text and queues
 * message 0 to an SdRefreshHandler, which calls refresh again. start begins the loop and stop
 * removes every pending message.
 */
package garvetia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.DecimalFormat;

import torvevan.xtended.settings.R;

public class SdStatsView extends RelativeLayout {

	private Handler handler;

	private android.support.v7.widget.AppCompatTextView storageText;
	private ProgressBar storageBar;

	public SdStatsView(Context context) {
		super(context);

		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		handler = new SdRefreshHandler(this);

		final int dippadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
				.getDisplayMetrics());

		final int iconSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
				.getDisplayMetrics());

		android.support.v7.widget.AppCompatImageView icon = new android.support.v7.widget.AppCompatImageView(context);
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(iconSize, iconSize);
		par.addRule(ALIGN_PARENT_LEFT);
		par.addRule(ALIGN_PARENT_TOP);
		icon.setLayoutParams(par);
		icon.setId(1 + 241);
		icon.setImageResource(R.drawable.torvevan_statusbar_stats_sd_icon);
		icon.setPadding(dippadding, 0, 0, 0);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

		addView(icon);

		storageText = new android.support.v7.widget.AppCompatTextView(context);
		par = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		par.addRule(ALIGN_PARENT_TOP);
		par.addRule(RIGHT_OF, icon.getId());
		storageText.setLayoutParams(par);
		storageText.setId(1 + 875);
		int color = Integer.MIN_VALUE;
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		try {
			color = a.getColor(0, Integer.MIN_VALUE);
		} finally {
			a.recycle();
		}
		storageText.setTextColor(color);
		storageText.setPadding(dippadding, dippadding / 2, dippadding, dippadding / 2);
		storageBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		par = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		par.addRule(BELOW, storageText.getId());
		par.addRule(RIGHT_OF, icon.getId());
		storageBar.setLayoutParams(par);
		// The maximum is the first directory's total space in MiB, read once here; each later
		// refresh measures against this fixed value.
		storageBar.setMax((int) (CompatHelper
				.getExternalFilesDirs(context, null)[0]
						.getTotalSpace() / 1024 / 1024));
		storageBar.setPadding(dippadding, 0, dippadding, 0);

		int accentColor = ColorUtils.getAccentColor(getContext());
		if(accentColor != -16777216) {
			LayerDrawable layer = (LayerDrawable) storageBar
					.getProgressDrawable().getCurrent();
			ScaleDrawable scale = (ScaleDrawable) layer
					.findDrawableByLayerId(android.R.id.progress);
			scale.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		addView(storageText);
		addView(storageBar);
	}

	/**
	 * Same 1024-based formatting as the memory view: 1048576 bytes gives digitGroups 2 and "1 MB",
	 * and non-positive input yields "0".
	 */
	private String formatBytes(long bytes) {
		String[] UNITS = {"B", "KB", "MB", "GB"};

		if (bytes <= 0) return "0";
		int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
		double formatBytes = bytes / Math.pow(1024, digitGroups);
		return new DecimalFormat("#,##0.##").format(formatBytes) + " " + UNITS[digitGroups];
	}

	final void refresh() {
		// Removing queued ticks first keeps only one refresh pending.
		handler.removeMessages(0);
		try {
			File[] ExtraStorageLocations = CompatHelper.getExternalFilesDirs(getContext(), null);

			String external = getContext().getString(R.string.torvevan_settings_statusbar_stats_extsd);			
			// The internal label is used only when more than one storage location exists; with a
			// single location both labels are the external string.
			String internal = ExtraStorageLocations.length > 1 ? getContext().getString(R.string.torvevan_settings_statusbar_stats_intsd) : external;

			// The text reads as free size, the sdinfo string, total size and the chosen label, for
			// example "12 GB", the sdinfo text, "32 GB", then the label.
			String details = formatBytes(ExtraStorageLocations[0].getFreeSpace())
					+ " " + getContext().getString(R.string.torvevan_settings_statusbar_stats_sdinfo) + " "
					+ formatBytes(ExtraStorageLocations[0].getTotalSpace())
					+ " " + internal;

			storageText.setText(details);
			// Progress is used space in MiB: a maximum of 30000 with 12000 MiB free gives 18000.
			storageBar.setProgress(storageBar.getMax() - (int) (ExtraStorageLocations[0].getFreeSpace() / 1024 / 1024));
			// The ten-second interval is slower than the one-second memory and temperature views;
			// an exception thrown above skips this line and stops the loop.
			handler.sendEmptyMessageDelayed(0, 10000);
		} catch (Exception e) {}
	}

	void start() {
		refresh();
	}

	void stop() {
		handler.removeCallbacksAndMessages(null);
	}

}
