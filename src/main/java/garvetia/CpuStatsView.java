/*
 * Shows overall CPU load as a caption and a 0–100 bar, sampling /proc/stat once per second. start
 * runs the first sample, and each successful sample posts message 0 to a CpuUpdateHandler, which
 * calls updateCpuUsage again a second later. The loop runs until stop clears the queue or a sample
 * throws. Load is the share of busy time between two consecutive samples, tracked through lastBusy
 * and lastTotal.
 */
package garvetia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.FileReader;

import torvevan.xtended.settings.R;

public class CpuStatsView extends RelativeLayout {

	/**
	 * Counters from the previous sample. Both start at zero, so the first reading covers all time
	 * since boot.
	 */
	private long lastTotal = 0L;
	private long lastBusy = 0L;
	private Handler handler;
	private android.support.v7.widget.AppCompatTextView txtCpu;
	private ProgressBar pCpu;
	
	public CpuStatsView(Context context) {
		super(context);
		ViewGroup.LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		
		// Created in the constructor, the handler binds to the looper of the thread building the
		// view, so that thread needs one.
		handler = new CpuUpdateHandler(this);
		
		int smallPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
				.getDisplayMetrics());
		int imgSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
				.getDisplayMetrics());
		
		android.support.v7.widget.AppCompatImageView batteryView = new android.support.v7.widget.AppCompatImageView(context);
		RelativeLayout.LayoutParams batteryViewParams = new RelativeLayout.LayoutParams(imgSizePx, imgSizePx);
		batteryViewParams.addRule(ALIGN_PARENT_LEFT);
		batteryViewParams.addRule(ALIGN_PARENT_TOP);
		batteryView.setLayoutParams(batteryViewParams);
		batteryView.setId(242);
		batteryView.setImageResource(R.drawable.torvevan_statusbar_stats_cpu_icon);
		batteryView.setPadding(smallPaddingPx, 0, 0, 0);
		batteryView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(batteryView);

		txtCpu = new android.support.v7.widget.AppCompatTextView(context);
		RelativeLayout.LayoutParams txtCpuParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtCpuParams.addRule(ALIGN_PARENT_TOP);
		txtCpuParams.addRule(RIGHT_OF, batteryView.getId());
		txtCpu.setLayoutParams(txtCpuParams);
		txtCpu.setId(876);
		TypedArray typedArray = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		int textColor = typedArray.getColor(0, Integer.MIN_VALUE);
		typedArray.recycle();
		txtCpu.setTextColor(textColor);
		txtCpu.setPadding(smallPaddingPx, smallPaddingPx / 2, smallPaddingPx, smallPaddingPx / 2);

		pCpu = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		RelativeLayout.LayoutParams pBarCpuParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pBarCpuParams.addRule(BELOW, txtCpu.getId());
		pBarCpuParams.addRule(RIGHT_OF, batteryView.getId());

		pCpu.setLayoutParams(pBarCpuParams);
		pCpu.setMax(100);
		pCpu.setPadding(smallPaddingPx, 0, smallPaddingPx, 0);
		int accentColor = ColorUtils.getAccentColor(getContext());
		if (accentColor != Color.BLACK) {
			ScaleDrawable progressDrawable = (ScaleDrawable) ((LayerDrawable) pCpu.getProgressDrawable()
					.getCurrent()).findDrawableByLayerId(android.R.id.progress);
			progressDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		addView(txtCpu);
		addView(pCpu);
	}

	final void updateCpuUsage() {
		// Dropping any pending tick first keeps a single one-second chain, even when start is
		// called while updates are already running.
		handler.removeMessages(0);
		try {
			long total = 0L;
			long busy = 0L;
			long deltaTotal = 0L;
			long deltaBusy = 0L;
			BufferedReader rdr = new BufferedReader(new FileReader("/proc/stat"));
			String line = rdr.readLine();
			if (line != null) {
				// busy = columns 1-3 of the aggregate cpu line; total adds columns 4-7
				String[] toks = line.split("[ ]+", 9);
				busy = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]);
				total = busy + Long.parseLong(toks[4]) + Long.parseLong(toks[5]) + Long.parseLong(toks[6])
						+ Long.parseLong(toks[7]);
				// Deltas stay zero when total reads zero. The last* fields are updated either way,
				// so the next sample measures from this one.
				if (total != 0L) {
					deltaBusy = busy - lastBusy;
					deltaTotal = total - lastTotal;
				}
				lastBusy = busy;
				lastTotal = total;
			}
			rdr.close();
			StringBuilder sb = new StringBuilder();
			sb.append("CPU ");
			// Example: a previous busy of 1000 and total of 5000, now 1300 and 6000, give deltas
			// of 300 and 1000, and 100 * 300 / 1000 = 30 shows as "CPU 30%". Long division
			// truncates before Math.round sees the value.
			sb.append(String.valueOf(Math.round(100 * deltaBusy / deltaTotal)));
			sb.append("%");
			txtCpu.setText(sb.toString());
			pCpu.setProgress(Math.round((deltaBusy * 100) / deltaTotal));
			// This line is reached only when nothing above threw. Any exception skips it, and
			// updates then stay stopped until start is called again.
			handler.sendEmptyMessageDelayed(0, 1000);
		} catch (Exception e) {
		}
	}
	
	void start() {		
		updateCpuUsage();
	}

	void stop() {
		// Clears every pending tick; each tick is scheduled only by the previous one, so the loop
		// ends here.
		handler.removeCallbacksAndMessages(null);
	}

}
