package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.reflect.Method;

import torvevan.xtended.settings.R;

/**
 * Sound profile tile: a tap steps the ringer through normal, vibrate and silent, and the icon
 * shows the current one. Long press opens sound settings.
 */
public class ProfileTile extends BaseTile {

	private static final IntentFilter ringerFilter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);

	/**
	 * The ringer mode read by the last computeState; the icons follow it.
	 */
	private int ringerMode = AudioManager.RINGER_MODE_NORMAL;

	public ProfileTile() {
		setLabelRes(R.string.torvevan_settings_qs_profile);
		// Every profile is a state of its own, so there is no on or off to indicate.
		showIndicator = false;
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		switch (ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				return R.drawable.torvevan_settings_statusbar_listqs_silent_on;
			case AudioManager.RINGER_MODE_VIBRATE:
				return R.drawable.torvevan_settings_statusbar_listqs_vibrate_on;
			default:
				return R.drawable.torvevan_settings_statusbar_listqs_ringtone_type;
		}
	}

	@Override
	protected TileState computeState() {
		final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		ringerMode = am.getRingerMode();
		return TileState.ENABLED;
	}

	@Override
	protected IntentFilter getIntentFilter() {
		return ringerFilter;
	}

	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		setState(computeState());
	}

	@Override
	protected int getDefaultIconRes() {
		switch (ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				return R.drawable.torvevan_settings_statusbar_listqs_silent_off;
			case AudioManager.RINGER_MODE_VIBRATE:
				return R.drawable.torvevan_xtended_vibrate_light;
			default:
				return R.drawable.torvevan_xtended_ringtone_light;
		}
	}

	@Override
	protected void performAction() {
		final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Normal goes to vibrate, vibrate to silent and silent back to normal.
		int mode;
		switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:
				mode = AudioManager.RINGER_MODE_VIBRATE;
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				mode = AudioManager.RINGER_MODE_SILENT;
				break;
			default:
				mode = AudioManager.RINGER_MODE_NORMAL;
				break;
		}

		// The internal setter is tried first by reflection; if it is missing or throws, the public
		// setter is used.
		try {
			Method setRingerModeInternal = am.getClass().getMethod("setRingerModeInternal", int.class);
			setRingerModeInternal.invoke(am, mode);
		} catch (Throwable t) {
			am.setRingerMode(mode);
		}
	}

	@Override
	protected boolean performLongAction() {
		final Intent sound = new Intent("android.settings.SOUND_SETTINGS");
		sound.addCategory(Intent.CATEGORY_DEFAULT);
		launchIntent(sound);
		return true;
	}
}
