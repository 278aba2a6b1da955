/*
 * Shows the free and total space of the app's internal files directory as a label and a horizontal
 * progress bar. The constructor lays out an icon, the label and the bar in a RelativeLayout and
 * sets the bar maximum to total megabytes. updateStats writes the label, sets the bar to used
 * megabytes and posts a what-0 message. InternalStorageHandler routes that message back into
 * updateStats after ten seconds. refresh starts the repeating cycle and stop ends it.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;

import torvevan.xtended.settings.R;

public class InternalStorageView extends RelativeLayout {

	// Variables
	private Handler handler;
	private android.support.v7.widget.AppCompatTextView label;
	private ProgressBar progressBar;
	
	// Constructor
	public InternalStorageView(Context context) {
		super(context);
		
		// Set layout parameters
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Handler and padding / icon size values
		handler = new InternalStorageHandler(this);
		// 10 dp in pixels for the current density; at a density of 3.0 this is 30 px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		int iconsize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

		// Icon
		android.support.v7.widget.AppCompatImageView icon = new android.support.v7.widget.AppCompatImageView(context);
		LayoutParams icon_params = new LayoutParams(iconsize, iconsize);
		icon_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		icon_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		icon.setLayoutParams(icon_params);
		// The ids are referenced by the RIGHT_OF and BELOW rules of the label and the progress
		// bar.
		icon.setId(242);
		icon.setImageResource(R.drawable.torvevan_statusbar_stats_data_icon);
		icon.setPadding(padding, 0, 0, 0);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(icon);

		// Label
		label = new android.support.v7.widget.AppCompatTextView(context);
		LayoutParams label_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		label_params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		label.setLayoutParams(label_params);
		label.setId(876);
		// Reads textColorPrimary from the theme so the label follows light and dark themes.
		TypedArray ta = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
	    int color = ta.getColor(0, Integer.MIN_VALUE);
	    ta.recycle();
		label.setTextColor(color);
		label.setPadding(padding, padding / 2, padding, padding / 2);

		// Progress bar
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		LayoutParams pbar_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pbar_params.addRule(RelativeLayout.BELOW, label.getId());
		pbar_params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		progressBar.setLayoutParams(pbar_params);
		// The maximum is the total space of getFilesDir divided by 1024 twice, in whole megabytes.
		progressBar.setMax((int) (context.getFilesDir().getTotalSpace() / 1024 / 1024));
		progressBar.setPadding(padding, 0, padding, 0);

		// Accent color
    	int accentColor = ColorUtils.getAccentColor(getContext());
    	// Black is taken to mean no accent color, so no tint is applied.
    	if (accentColor != Color.BLACK) {
    		LayerDrawable ld = (LayerDrawable) progressBar.getProgressDrawable().getCurrent();
    		// Tints only the progress layer, leaving the track its default color; the casts rely
    		// on the default horizontal drawable.
    		ScaleDrawable sd = (ScaleDrawable) ld.findDrawableByLayerId(android.R.id.progress);
    		sd.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
    	}

    	// Add views
		addView(label);
		addView(progressBar);
		
    }
	
	// Size formatting
	private String formatSize(long size) {
		String[] units = new String[] { "B", "KB", "MB", "GB" };

		// Sizes of zero or less return "0" before log10 is called.
		if (size <= 0) {
			return "0";
		}

		// Integer part of log base 1024: 1,536 bytes gives about 1.06, so digitGroups is 1, the
		// value is 1.5 and the unit is "KB".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		// Two decimals at most, with grouped thousands.
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
		return decimalFormat.format(size / Math.pow(1024, digitGroups)) + " "
				+ units[digitGroups];
	}

	// Update stats
	final void updateStats() {
		// Clearing queued what-0 messages before re-posting keeps one pending update at most.
		handler.removeMessages(0);
		try {
			// Free size, a localized connector string, then the total size.
			String stats = formatSize(getContext().getFilesDir().getFreeSpace())
					+ " "
					+ getContext().getString(
							R.string.torvevan_settings_statusbar_stats_datainfo)
					+ " "
					+ formatSize(getContext().getFilesDir().getTotalSpace());
			
			label.setText(stats);
			// Used megabytes, computed as the maximum minus free megabytes: 64,000 total with
			// 50,000 free shows 14,000.
			progressBar.setProgress(progressBar.getMax() - (int) (getContext().getFilesDir().getFreeSpace() / 1024 / 1024));
			// Schedules the next update in ten seconds. An exception above skips this line inside
			// the empty catch and ends the cycle.
			handler.sendEmptyMessageDelayed(0, 10000);
		} catch (Exception e) {
		}

	}
	
	// Refresh
	void refresh() {
		updateStats();
	}
	
	// Stop
	void stop() {
		// Removes all pending messages so no further updates reach this view.
		handler.removeCallbacksAndMessages(null);
	}

}
