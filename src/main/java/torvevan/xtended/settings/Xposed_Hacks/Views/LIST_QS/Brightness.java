/*
 * Quick-settings tile for screen brightness: a toggle for automatic mode and a seek bar for the
 * manual level. Seek-bar positions are offset by the device's dim level, read from the
 * config_screenBrightnessDim resource, so position 0 maps to that level and the top maps to 255.
 * updateState reads the brightness settings and sets seek-bar visibility, toggle, progress and a
 * level icon. A content observer on both brightness settings is registered in onStart and released
 * in onStop.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

public class Brightness extends QsTile implements SeekBar.OnSeekBarChangeListener {
	
    Context context;
	private int dimOffset;
	/**
	 * Set when the user drags the bar and cleared by the next updateState, which then leaves the
	 * bar where the user put it instead of resetting it from the setting.
	 */
	private boolean userAdjusting;
	private ContentObserver brightnessObserver;

	public Brightness(Context gravityBox, View view) {
		super(gravityBox, view);

		context = gravityBox;
		userAdjusting = false;
		brightnessObserver = new BrightnessObserver(this, new Handler(context.getMainLooper()));

		BrightnessClickListener clickListener = new BrightnessClickListener(this);
		BrightnessLongClickListener longClickListener = new BrightnessLongClickListener(this);
		dimOffset = context.getResources().getInteger(AppUtils.getIntegerId(context, "config_screenBrightnessDim"));

		summary.setVisibility(View.GONE);
		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_auto_brightness));
		// Example: with a dim offset of 10 the bar runs from 0 to 245, so its full travel covers
		// brightness 10 to 255.
		seekBar.setMax(255 - dimOffset);
		// The toggle, not the whole row, takes clicks, which leaves the row free for long clicks.
		toggle.setOnClickListener(clickListener);
		root.setOnLongClickListener(longClickListener);
		
	}
	
	void setAutoBrightness(boolean flag) {
        if (flag)
            Settings.System.putInt(context.getContentResolver(),
                    "screen_brightness_mode", 1);
        else
            Settings.System.putInt(context.getContentResolver(),
                    "screen_brightness_mode", 0);
    }

    private int dismissKeyguard() {
        // 255 is returned when the setting is missing.
        int i = 255;
        i = Settings.System.getInt(context.getContentResolver(), "screen_brightness", i);
        return i;
    }

	final boolean isAutoBrightness() {
		return Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode", 0) == 1;
	}
	
	final void updateState() {
        if (!userAdjusting) {
	        if (isAutoBrightness()) {
	        	seekBar.setVisibility(View.GONE);
	        	toggle.setChecked(true);
	        } else {
	        	seekBar.setVisibility(View.VISIBLE);
	        	toggle.setChecked(false);
		        // Example: brightness 138 with an offset of 10 puts the bar at 128.
		        seekBar.setProgress(dismissKeyguard() - dimOffset);
	        }
        }
        // Cleared every time, so only the update right after a user drag is skipped.
        userAdjusting = false;

        int iconResId = R.drawable.torvevan_settings_statusbar_listqs_brightness_max;

        // Example: manual brightness 100 fails the 20 and 63 tests and passes 127, giving the mid
        // icon; any value above 191 keeps the max icon.
        if (isAutoBrightness()) {
            iconResId = R.drawable.torvevan_settings_statusbar_listqs_brightness_auto;
        } else if(dismissKeyguard() <= 20) {
        	iconResId = R.drawable.torvevan_settings_statusbar_listqs_brightness_min;
        } else if(dismissKeyguard() <= 63) {
        	iconResId = R.drawable.torvevan_settings_statusbar_listqs_brightness_low;
        } else if(dismissKeyguard() <= 127) {
        	iconResId = R.drawable.torvevan_settings_statusbar_listqs_brightness_mid;
        } else if(dismissKeyguard() <= 191) {
        	iconResId = R.drawable.torvevan_settings_statusbar_listqs_brightness_high;
        }

        icon.setImageDrawable(loadDrawable(iconResId));
    }

	@Override
	public void onStart() {
		updateState();
        seekBar.setOnSeekBarChangeListener(this);
		// The same observer watches both the level and the mode.
		context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("screen_brightness"), true, brightnessObserver);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("screen_brightness_mode"), true, brightnessObserver);
	}

	@Override
	public void onStop() {
	    context.getContentResolver().unregisterContentObserver(brightnessObserver);
        seekBar.setOnSeekBarChangeListener(null);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write back; setProgress calls from code pass fromUser false and are
        // ignored. Example: progress 200 with an offset of 10 writes 210.
        if (fromUser) {
            userAdjusting = true;
            Settings.System.putInt(context.getContentResolver(),
                    "screen_brightness", dimOffset + progress);
        }
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
