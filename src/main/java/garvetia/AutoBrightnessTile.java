/*
 * Cycles screen brightness through automatic mode and five fixed manual levels. getStateMap and
 * onRefresh read the brightness mode and level from system settings into the shared fields
 * autoMode, brightness and levelIndex. The icon methods and indicator counts are all derived from
 * those fields. A tap advances levelIndex, writes the matching mode and level, then rereads the
 * settings. The tile counts as ENABLED in manual mode and DISABLED in automatic mode.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.R;

public class AutoBrightnessTile extends BaseTile {
	/**
	 * Index 0, holding -1, stands for automatic mode; indexes 1 to 5 are manual brightness values
	 * on the 0 to 255 scale.
	 */
	private static final int brightnessLevels[] = { -1, 20, 63, 127, 191, 255 };
	/**
	 * Maps a cycle position to a brightnessLevels index. With this identity order the cycle runs
	 * auto, 20, 63, 127, 191, 255 and then wraps.
	 */
	private int levelOrder[] = { 0, 1, 2, 3, 4, 5 };
	private int brightness;
	private boolean autoMode = false;
	private int levelIndex = 0;
	private static final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
	private static final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
	private static final List observedUris;

	public AutoBrightnessTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_auto_brightness);
	}

	private void getStateMap(){
		int currentBrightness;

		autoMode = Settings.System.getInt(getResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

		if(!autoMode){
			brightness = Settings.System.getInt(getResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
			// Picks the first level not below the current brightness: 100 gives index 3 (127), and
			// 20 gives index 1. A value above 255 matches nothing and leaves levelIndex as it was.
			for (int i = 0; i < brightnessLevels.length; i++) {
				currentBrightness = brightnessLevels[i];
				if (brightness <= currentBrightness) {
					levelIndex = i;
					break;
				}
			}
		}else{
			// -1 marks automatic mode in brightness, though the icon methods test autoMode first.
			brightness = -1;
		}		
	}
	
	@Override
	protected int getStateIconRes(boolean enabled) {

		return (autoMode ? R.drawable.torvevan_settings_statusbar_listqs_brightness_auto :
			(brightness <= 20? R.drawable.torvevan_settings_statusbar_listqs_brightness_min :
				(brightness <= 63 ? R.drawable.torvevan_settings_statusbar_listqs_brightness_low :
					(brightness <= 127 ? R.drawable.torvevan_settings_statusbar_listqs_brightness_mid :
						(brightness <= 191 ? R.drawable.torvevan_settings_statusbar_listqs_brightness_high :
							R.drawable.torvevan_settings_statusbar_listqs_brightness_max)))));

	}

	@Override
	protected TileState computeState() {	
		getStateMap();
		return (autoMode ? TileState.DISABLED : TileState.ENABLED);
	}

	@Override
	protected void attachView(View container) {
		super.attachView(container);
		// The fields are refreshed only once view is set, because the icon methods read them.
		if (view != null) {
			getStateMap();
		}
	}

	@Override
	protected int getDefaultIconRes() {
		int iconRes = R.drawable.torvevan_xtended_brightness_min_light;
		if (autoMode) {
			iconRes = R.drawable.torvevan_xtended_brightness_auto_light;
		} else if (brightness <= 20) {
			iconRes = R.drawable.torvevan_xtended_brightness_min_light;
		} else if (brightness <= 63) {
			iconRes = R.drawable.torvevan_xtended_brightness_min_light;
		} else if (brightness <= 127) {
			iconRes = R.drawable.torvevan_xtended_brightness_mid_light;
		} else if (brightness <= 191) {
			iconRes = R.drawable.torvevan_xtended_brightness_mid_light;
		} else {
			iconRes = R.drawable.torvevan_xtended_brightness_max_light;
		}
		return iconRes;
	}

	@Override
	protected void performAction() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// Wraps after the last entry: from 5 it goes to 0, which writes automatic mode; from 3 it
		// goes to 4, which writes manual 191.
		levelIndex++;
		if (levelIndex > (levelOrder.length - 1)) {
			levelIndex = 0;
		}

		int level = brightnessLevels[levelOrder[levelIndex]];
		if (level == -1) {
			Settings.System.putInt(getResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			Settings.System.putInt(getResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(getResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
		}
		// Rereading makes levelIndex follow the stored brightness, so the next tap continues from
		// what the settings actually hold.
		getStateMap();
	}

	@Override
	protected boolean performLongAction() {
		final Intent intent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		launchIntent(intent);
		return true;
	}

	@Override
	protected List getWatchedUris() {
		return observedUris;
	}

	@Override
	protected void onRefresh() {
		// Unlike getStateMap, a missing brightness reads as 0 here; the level search afterwards
		// uses the same first-not-below rule.
		this.brightness = Settings.System.getInt(getResolver(),Settings.System.SCREEN_BRIGHTNESS, 0);
		this.autoMode = Settings.System.getInt(getResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
				== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

		// Every manual brightness gives ENABLED; only automatic mode gives DISABLED.
		if (autoMode) {
			setState(TileState.DISABLED);
		} else if (brightness <= 63) {
			setState(TileState.ENABLED);
		} else if (brightness <= 127) {
			setState(TileState.ENABLED);
		} else {
			setState(TileState.ENABLED);
		}
		if (!autoMode) {
			for (int i = 0; i < brightnessLevels.length; i++) {
				int currentBrightness = brightnessLevels[i];
				if (brightness <= currentBrightness) {
					levelIndex = i;
					break;
				}
			}
		} else {
			// Automatic mode counts as zero active indicators.
			levelIndex = 0;
		}
	}

	@Override
	protected int getIndicatorCount() {
		// Five indicators, one per manual level; the auto entry is not counted.
		return brightnessLevels.length - 1;
	}

	@Override
	protected int getActiveIndicatorCount() {
		return levelIndex;
	}

	static {
		observedUris = new ArrayList();
		observedUris.add(brightnessUri);
		observedUris.add(brightnessModeUri);
	}
}
