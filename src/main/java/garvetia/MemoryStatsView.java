/*
 * Shows used versus total device memory, read from ActivityManager, as text and a bar, and
 * re-reads it once a second. The constructor fetches memory info once to fix the total label and
 * the bar maximum. refresh reuses the same MemoryInfo object, formats the used amount and queues
 * message 0 to a MemoryRefreshHandler, which calls refresh again. start begins the loop and stop
 * removes every pending message.
 */
package garvetia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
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

import java.text.DecimalFormat;

import torvevan.xtended.settings.R;

public class MemoryStatsView extends RelativeLayout {

	private Handler handler;

	private android.support.v7.widget.AppCompatTextView usageText;
	private ProgressBar progressBar;
	private ActivityManager activityManager;
	/**
	 * Reused on every refresh, with getMemoryInfo writing its fields in place.
	 */
	private MemoryInfo memoryInfo;
	private String totalMemLabel;

	public MemoryStatsView(Context context) {
		super(context);

		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		handler = new MemoryRefreshHandler(this);

		final int dippadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
				.getDisplayMetrics());

		memoryInfo = new MemoryInfo();
		activityManager = (ActivityManager) getContext().getSystemService(Activity.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);

		// Computed once, since total memory is read only in the constructor.
		totalMemLabel = formatBytes(memoryInfo.totalMem);

		final int iconSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
				.getDisplayMetrics());

		android.support.v7.widget.AppCompatImageView icon = new android.support.v7.widget.AppCompatImageView(context);
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(iconSize, iconSize);
		par.addRule(ALIGN_PARENT_LEFT);
		par.addRule(ALIGN_PARENT_TOP);
		icon.setLayoutParams(par);
		icon.setId(1 + 241);
		icon.setImageResource(R.drawable.torvevan_statusbar_stats_ram_icon);
		icon.setPadding(dippadding, 0, 0, 0);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

		addView(icon);

		usageText = new android.support.v7.widget.AppCompatTextView(context);
		par = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		par.addRule(ALIGN_PARENT_TOP);
		par.addRule(RIGHT_OF, icon.getId());
		usageText.setLayoutParams(par);
		usageText.setId(1 + 875);
		int color = Integer.MIN_VALUE;
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		try {
			color = a.getColor(0, Integer.MIN_VALUE);
		} finally {
			a.recycle();
		}
		usageText.setTextColor(color);
		usageText.setPadding(dippadding, dippadding / 2, dippadding, dippadding / 2);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		par = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		par.addRule(BELOW, usageText.getId());
		par.addRule(RIGHT_OF, icon.getId());
		progressBar.setLayoutParams(par);
		// The bar counts in MiB, so a total of 4294967296 bytes gives a maximum of 4096.
		progressBar.setMax((int) (memoryInfo.totalMem / 1024 / 1024));
		progressBar.setPadding(dippadding, 0, dippadding, 0);

		int accentColor = ColorUtils.getAccentColor(getContext());
		if(accentColor != -16777216) {
			LayerDrawable layer = (LayerDrawable) progressBar
					.getProgressDrawable().getCurrent();
			ScaleDrawable scale = (ScaleDrawable) layer
					.findDrawableByLayerId(android.R.id.progress);
			scale.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		addView(usageText);
		addView(progressBar);
	}

	/**
	 * Picks the largest 1024-based unit not above the value: 1536 bytes gives digitGroups 1 and
	 * "1.5 KB", and 3221225472 gives 3 and "3 GB". Zero or negative input returns "0" with no
	 * unit, and the pattern keeps up to two decimals with digit grouping.
	 */
	private String formatBytes(long bytes) {
		String[] UNITS = {"B", "KB", "MB", "GB"};

		if (bytes <= 0) return "0";
		int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
		double formatBytes = bytes / Math.pow(1024, digitGroups);
		return new DecimalFormat("#,##0.##").format(formatBytes) + " " + UNITS[digitGroups];
	}

	final void refresh() {
		// Clearing queued ticks first keeps a single refresh loop when start is called while a
		// tick is still pending.
		handler.removeMessages(0);
		try {
			activityManager.getMemoryInfo(memoryInfo);
			// Used memory is total minus available: 4096 MiB total with 1024 MiB available gives
			// 3072 MiB, set as progress in the same units as the maximum.
			long usedMem = memoryInfo.totalMem - memoryInfo.availMem;
			usageText.setText(formatBytes(usedMem) + " / " + totalMemLabel);
			progressBar.setProgress((int) (usedMem / 1024 / 1024));
			// This is skipped after an exception, so a failure ends the one-second loop until
			// start is called again.
			handler.sendEmptyMessageDelayed(0, 1000);
		} catch (Exception e) {}
	}

	void start() {
		refresh();
	}

	void stop() {
		handler.removeCallbacksAndMessages(null);
	}

}
