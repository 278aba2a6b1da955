/*
 * Delayed long-press handler, posted by KeyQueueingAltHook when a volume key goes down. If it
 * fires while blockKeys is still set, it sets ignoreKeys so the later UP makes no volume change.
 * It then sends a media key chosen from the volume-media preference and the key held. Either way
 * it clears blockKeys and ignoreBack at the end.
 */
package garvetia;

import android.content.Context;
import android.view.KeyEvent;

import torvevan.xtended.settings.Prefs;

class VolumeKeyRunnable implements Runnable {

	final KeyQueueingAltHook hook;
	final int keyCode;
	final Context context;

	VolumeKeyRunnable(KeyQueueingAltHook hook, int keyCode, Context context) {
		this.hook = hook;
		this.keyCode = keyCode;
		this.context = context;
	}

	@Override
	public void run() {
		if (HardwareKeyManager.blockKeys) {

			HardwareKeyManager.ignoreKeys = true;

			// Handle long-press media options
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// A value of 0, or anything outside 1 to 6, sends nothing. Example: value 1 makes
				// volume up send previous and volume down send next, while value 4 reverses this.
				switch (Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_volume_media", 0)) {
				case 1:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
					break;
				case 2:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
					break;
				case 3:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
					break;
				case 4:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
					break;
				case 5:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
					break;
				case 6:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
				default:
					break;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				switch (Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_volume_media", 0)) {
				case 1:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
					break;
				case 2:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
					break;
				case 3:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
					break;
				case 4:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
					break;
				case 5:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
					break;
				case 6:
					QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				default:
					break;
				}
				break;
			default:
				break;
			}

		}

		// Clearing ignoreBack here lets a further DOWN post a new runnable even before the UP
		// arrives.
		HardwareKeyManager.blockKeys = false;
		HardwareKeyManager.ignoreBack = false;

	}
}
