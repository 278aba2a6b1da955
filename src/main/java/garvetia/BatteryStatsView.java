/*
 * Builds a battery panel in code: a 40 dp icon at the top left, a caption to its right and a 0–100
 * horizontal bar under the caption. It then hands all three widgets to a BatteryReceiver that
 * rewrites them on each battery broadcast. The owner calls registerBatteryReceiver to start
 * updates and unregisterBatteryReceiver to stop them. The same receiver, created once in the
 * constructor, serves both calls.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import torvevan.xtended.settings.R;

public class BatteryStatsView extends RelativeLayout {

	private BroadcastReceiver batteryReceiver;
	
	public BatteryStatsView(Context context)
	{
		super(context);
		ViewGroup.LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		
		// Dip values are converted to pixels for the current display, e.g. 10 dp at density 2.0
		// gives 20 px of padding.
		int smallPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
				.getDisplayMetrics());
		int imgSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
				.getDisplayMetrics());
		
		android.support.v7.widget.AppCompatImageView batteryView = new android.support.v7.widget.AppCompatImageView(context);
		RelativeLayout.LayoutParams batteryViewParams = new RelativeLayout.LayoutParams(imgSizePx, imgSizePx);
		batteryViewParams.addRule(ALIGN_PARENT_LEFT);
		batteryViewParams.addRule(ALIGN_PARENT_TOP);
		batteryView.setLayoutParams(batteryViewParams);
		// The fixed ids let the RIGHT_OF and BELOW rules of the caption and the bar point at these
		// siblings.
		batteryView.setId(242);
		batteryView.setImageResource(R.drawable.torvevan_statusbar_stats_batt_icon);
		batteryView.setPadding(smallPaddingPx, 0, 0, 0);
		batteryView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(batteryView);

		android.support.v7.widget.AppCompatTextView txtbattery = new android.support.v7.widget.AppCompatTextView(context);
		RelativeLayout.LayoutParams txtBatteryParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtBatteryParams.addRule(ALIGN_PARENT_TOP);
		txtBatteryParams.addRule(RIGHT_OF, batteryView.getId());
		txtbattery.setLayoutParams(txtBatteryParams);
		txtbattery.setId(876);
		// Reads the theme's primary text colour, with Integer.MIN_VALUE as the fallback when the
		// attribute is absent. The array is recycled only after the value has been read.
		TypedArray typedArray = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		int textColor = typedArray.getColor(0, Integer.MIN_VALUE);
		typedArray.recycle();
		txtbattery.setTextColor(textColor);
		txtbattery.setPadding(smallPaddingPx, smallPaddingPx / 2, smallPaddingPx, smallPaddingPx / 2);

		ProgressBar pbattery = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		RelativeLayout.LayoutParams pBatteryParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pBatteryParams.addRule(BELOW, txtbattery.getId());
		pBatteryParams.addRule(RIGHT_OF, batteryView.getId());

		pbattery.setLayoutParams(pBatteryParams);
		pbattery.setMax(100);
		pbattery.setPadding(smallPaddingPx, 0, smallPaddingPx, 0);
		int accentColor = ColorUtils.getAccentColor(getContext());
		// The tint assumes the horizontal style's progress drawable is a LayerDrawable whose
		// progress layer is a ScaleDrawable; any other structure throws ClassCastException here.
		// An accent equal to Color.BLACK skips the tint.
		if (accentColor != Color.BLACK) {
			ScaleDrawable progressDrawable = (ScaleDrawable) ((LayerDrawable) pbattery.getProgressDrawable()
					.getCurrent()).findDrawableByLayerId(android.R.id.progress);
			progressDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		addView(txtbattery);
		addView(pbattery);
		
		this.batteryReceiver = new BatteryReceiver(this, batteryView, txtbattery, context, pbattery);
	}

	void registerBatteryReceiver() {
		// The battery-changed broadcast is sticky, so registering delivers the current state at
		// once without waiting for a change.
		getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	void unregisterBatteryReceiver() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException.
		// Swallowing it lets this run twice or before any registration.
		try {
			getContext().unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
		}
	}
}
