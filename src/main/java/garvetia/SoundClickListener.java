/*
 * Chooses between SoundOffTask and SoundOnTask from the torvevan_settings_sound_enabled preference
 * and runs the chosen task in the background.
 */
package garvetia;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

class SoundClickListener implements View.OnClickListener {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final View tile;
	final ImageView overlay;

	SoundClickListener(QuickSettingsHook2 QuickSettingsHook2,
			XC_MethodHook.MethodHookParam methodHookParam, View view,
			ImageView imageView) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.tile = view;
		this.overlay = imageView;
	}

	@Override
	public void onClick(View view) {
		// A missing preference reads as false, so SoundOnTask runs in that case. Tasks go to
		// THREAD_POOL_EXECUTOR, so quick repeated clicks may run several at once, each picked from
		// the preference as it stood at its click.
		if (Prefs.getSoundXposedPrefs().getBoolean("torvevan_settings_sound_enabled", false)) {
			new SoundOffTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		} else {
			new SoundOnTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		}
	}
}
