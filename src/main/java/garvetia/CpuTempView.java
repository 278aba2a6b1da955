/*
 * Shows the first thermal zone's reading as an icon, a label and a horizontal bar, and re-reads it
 * once a second. refresh updates both widgets and queues message 0 to a CpuTempRefreshHandler,
 * which sends it back to refresh; start begins that loop and stop removes every pending message.
 * The handler holds the view only weakly, so a queued message does not keep a detached view
 * reachable.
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

import torvevan.xtended.settings.R;

public class CpuTempView extends RelativeLayout {

	private Handler handler;

	private android.support.v7.widget.AppCompatTextView tempText;
	private ProgressBar tempBar;

	public CpuTempView(Context context) {
		super(context);

		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		handler = new CpuTempRefreshHandler(this);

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
		// Ids 242 and 876 only have to be distinct inside this layout, because the RIGHT_OF and
		// BELOW rules below find the siblings by these ids.
		icon.setId(1 + 241);
		icon.setImageResource(R.drawable.torvevan_statusbar_stats_ram_cpu_temp);
		icon.setPadding(dippadding, 0, 0, 0);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

		addView(icon);

		tempText = new android.support.v7.widget.AppCompatTextView(context);
		par = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		par.addRule(ALIGN_PARENT_TOP);
		par.addRule(RIGHT_OF, icon.getId());
		tempText.setLayoutParams(par);
		tempText.setId(1 + 875);
		int color = Integer.MIN_VALUE;
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		try {
			// Integer.MIN_VALUE is the fallback used when the theme has no primary text color.
			color = a.getColor(0, Integer.MIN_VALUE);
		} finally {
			a.recycle();
		}
		tempText.setTextColor(color);
		tempText.setPadding(dippadding, dippadding / 2, dippadding, dippadding / 2);
		tempBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		par = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		par.addRule(BELOW, tempText.getId());
		par.addRule(RIGHT_OF, icon.getId());
		tempBar.setLayoutParams(par);
		// A scale of 0 to 100 matches the two-digit degree value that refresh parses.
		tempBar.setMax(100);
		tempBar.setPadding(dippadding, 0, dippadding, 0);

		int accentColor = ColorUtils.getAccentColor(getContext());
		// Only the progress layer is tinted and the track keeps its themed look; this is skipped
		// when the accent color equals -16777216.
		if(accentColor != -16777216) {
			LayerDrawable layer = (LayerDrawable) tempBar
					.getProgressDrawable().getCurrent();
			ScaleDrawable scale = (ScaleDrawable) layer
					.findDrawableByLayerId(android.R.id.progress);
			scale.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		addView(tempText);
		addView(tempBar);
	}

	final void refresh() {
		// Dropping any queued tick first leaves at most one pending refresh when start is called
		// while a tick is already queued.
		handler.removeMessages(0);
		try {
			String temp = torvevan.xtended.settings.Main_Tools.AppUtils.readFileText("/sys/class/thermal/thermal_zone0/temp");
			// Only the first two characters are kept, so a raw "45000" becomes "45", shown as 45°C
			// and set as progress 45.
			if (temp.length() > 2)
				temp = temp.substring(0,2);

			tempText.setText(getContext().getString(R.string.torvevan_settings_statusbar_stats_cpuinfo_temp) + " " + temp + "\u00B0" + "C");
			tempBar.setProgress(Integer.parseInt(temp));
			// This line runs only when reading and parsing succeed; after an exception no tick is
			// queued, so updates pause until start runs again.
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
