/*
 * A status row with a wifi icon at the left and a status text and horizontal signal bar stacked to
 * its right. The constructor builds all children, starts them at the off text and zero progress,
 * and creates a WifiStatsReceiver bound to those two widgets. The receiver only runs between
 * startListening() and stopListening(), which the owner calls. Stopping without starting is
 * tolerated.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.wifi.WifiManager;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import torvevan.xtended.settings.R;

public class WifiStatsView extends RelativeLayout {

	private BroadcastReceiver wifiReceiver;

	public WifiStatsView(Context context) {
		super(context);
		// Initial attributes
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layout);

		// 10dp padding and a 40dp icon in pixels, e.g. 20 and 80 px at density 2.
		int mediumPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		int iconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

		android.support.v7.widget.AppCompatImageView cover = new android.support.v7.widget.AppCompatImageView(context);
		LayoutParams coverParams = new LayoutParams(iconSize, iconSize);
		coverParams.addRule(ALIGN_PARENT_LEFT);
		coverParams.addRule(ALIGN_PARENT_TOP);
		cover.setLayoutParams(coverParams);

		// Set styling
		cover.setId(242);
		cover.setImageResource(R.drawable.torvevan_statusbar_stats_wifi_icon);
		cover.setPadding(mediumPadding, 0, 0, 0);
		cover.setScaleType(ImageView.ScaleType.FIT_CENTER);

		addView(cover);

		android.support.v7.widget.AppCompatTextView spaceText = new android.support.v7.widget.AppCompatTextView(context);
		// Zero height means this centred text takes no vertical space.
		LayoutParams spaceTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
		spaceTextParams.addRule(CENTER_IN_PARENT);
		spaceText.setLayoutParams(spaceTextParams);
		spaceText.setId(546);

		addView(spaceText);

		android.support.v7.widget.AppCompatTextView statsText = new android.support.v7.widget.AppCompatTextView(context);
		LayoutParams statsTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		statsTextParams.addRule(ALIGN_PARENT_TOP);
		// RIGHT_OF uses the icon's id; the text is pinned to the top beside the icon.
		statsTextParams.addRule(RIGHT_OF, cover.getId());
		statsText.setLayoutParams(statsTextParams);
		statsText.setId(876);

		// Get theme colour
		TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
		int titleColour = a.getColor(0, Integer.MIN_VALUE);
		a.recycle();

		statsText.setTextColor(titleColour);
		// Vertical padding is half the unit, e.g. 10 px above and below with 20 px sides at
		// density 2.
		statsText.setPadding(mediumPadding, mediumPadding / 2, mediumPadding, mediumPadding / 2);

		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The bar sits under the status text by its id and fills the width right of the icon.
		barParams.addRule(BELOW, statsText.getId());
		barParams.addRule(RIGHT_OF, cover.getId());

		bar.setLayoutParams(barParams);
		// The receiver scales the signal to getMax()+1 levels, so this max gives progress values
		// from 0 to 100.
		bar.setMax(100);
		bar.setPadding(mediumPadding, 0, mediumPadding, 0);

		int accentColor = ColorUtils.getAccentColor(getContext());
		// A black accent leaves the default bar colour.
		if (accentColor != Color.BLACK) {

			// The casts need the horizontal style's progress drawable to be a LayerDrawable with a
			// ScaleDrawable progress layer; any other type makes the constructor throw.
			LayerDrawable drawable = (LayerDrawable) bar.getProgressDrawable().getCurrent();

			ScaleDrawable progressDrawable = (ScaleDrawable) drawable
					.findDrawableByLayerId(android.R.id.progress);
			// SRC_IN keeps the layer's shape and replaces its colour with the accent.
			progressDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		this.addView(statsText);
		this.addView(bar);

		statsText.setText(context.getString(R.string.torvevan_settings_statusbar_stats_wifi_off));
		bar.setProgress(0);

		// The receiver is created here but registered only in startListening().
		wifiReceiver = new WifiStatsReceiver(this, context, statsText, bar);


	}

	void startListening() {
		IntentFilter intentFilter = new IntentFilter();
		// Any of these five wifi actions triggers an update, and each broadcast refreshes both the
		// text and the bar.
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		getContext().registerReceiver(wifiReceiver, intentFilter);
	}

	void stopListening() {
		// unregisterReceiver throws if the receiver is not registered; catching it lets this run
		// without a prior startListening().
		try {
			getContext().unregisterReceiver(wifiReceiver);
		} catch (Exception e) {

		}
	}


}
