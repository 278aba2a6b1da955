/*
 * Mirrors the sound preference onto the tile: true gives level 1 with an enabled overlay, and
 * false or missing gives level 0 with it disabled. The check runs for any received intent,
 * whatever its action.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

/**
 * Redraws the sound tile from the "torvevan_settings_sound_enabled" preference on each broadcast.
 */
class SoundStateReceiver extends BroadcastReceiver {
	final QuickSettingsHook2 owner;
	final View tile;
	final ImageView overlay;

	SoundStateReceiver(QuickSettingsHook2 QuickSettingsHook2, View view,
			ImageView imageView) {
		this.owner = QuickSettingsHook2;
		this.tile = view;
		this.overlay = imageView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or context skips the redraw. Unlike the Wi-Fi and network mode receivers,
		// this one sets no label.
		if (intent != null && context != null) {
			if (Prefs.getSoundXposedPrefs().getBoolean("torvevan_settings_sound_enabled", false)) {
				XposedHelpers.callMethod(this.tile, "setLevel", new Object[] { Integer.valueOf(1),
						Integer.valueOf(1) });
				XposedHelpers.callMethod(this.overlay, "setOverlayEnable",
						new Object[] { Boolean.valueOf(true) });
				return;
			}

			XposedHelpers.callMethod(this.tile, "setLevel",
					new Object[] { Integer.valueOf(0), Integer.valueOf(1) });
			XposedHelpers.callMethod(this.overlay, "setOverlayEnable",
					new Object[] { Boolean.valueOf(false) });
		}
	}
}
