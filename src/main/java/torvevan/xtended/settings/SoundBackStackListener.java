/*
 * On every back stack change, hides the sound screen's shared floating button and rebuilds the
 * options menu.
 */
package torvevan.xtended.settings;

import android.app.FragmentManager;

class SoundBackStackListener implements FragmentManager.OnBackStackChangedListener {
	final Sound sound;

	SoundBackStackListener(Sound paramSound) {
		sound = paramSound;
	}

	@Override
	public void onBackStackChanged() {
		Sound.fab.hide();
		sound.invalidateOptionsMenu();
	}
}
