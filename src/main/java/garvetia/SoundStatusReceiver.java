/*
 * Broadcast receiver that redraws a sound tile from the torvevan_settings_sound_enabled flag in
 * Prefs.getSoundXposedPrefs(). True shows icon level 1 with the overlay on; false or missing shows
 * level 0 with the overlay off. It ignores broadcasts with a null context or intent and never
 * writes the preference.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

class SoundStatusReceiver extends BroadcastReceiver {

		final QuickTileHook hook;
		final View icon;
		final ImageView over;

        SoundStatusReceiver(QuickTileHook hook, View icon, ImageView over) {
			this.hook = hook;
			this.icon = icon;
			this.over = over;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || context == null) {
				return;
			}

            if (Prefs.getSoundXposedPrefs().getBoolean("torvevan_settings_sound_enabled", false)) {
				XposedHelpers.callMethod(this.icon, "setLevel", 1, 1);
				XposedHelpers.callMethod(this.over, "setOverlayEnable", true);
			} else {
				XposedHelpers.callMethod(this.icon, "setLevel", 0, 1);
				XposedHelpers.callMethod(this.over, "setOverlayEnable", false);
			}
		}
	}
