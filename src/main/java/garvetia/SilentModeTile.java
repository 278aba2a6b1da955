package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.reflect.Method;

import torvevan.xtended.settings.R;

/**
 * Tile that toggles silent ringer mode; long press opens sound settings.
 */
public class SilentModeTile extends BaseTile {

	private static final IntentFilter ringerFilter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);

	public SilentModeTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_silent);
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_settings_statusbar_listqs_silent_on
				: R.drawable.torvevan_settings_statusbar_listqs_silent_off;
	}

	@Override
	protected TileState computeState() {
		final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return toState(am.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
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
		return R.drawable.torvevan_settings_statusbar_listqs_silent_off;
	}

	@Override
	protected void performAction() {
		final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Silent goes back to normal; normal and vibrate go to silent.
		int mode = computeState() == TileState.ENABLED
				? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT;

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
