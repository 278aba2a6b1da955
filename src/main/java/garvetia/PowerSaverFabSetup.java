/*
 * Posted with a delay from the power saver fragment. It makes the shared floating button this
 * screen's switch, sets an icon matching the stored on or off state, shows the button, and ties
 * its visibility to list scrolling.
 */
package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.R;

import static torvevan.xtended.settings.Prefs.getSettingsPrefs;

class PowerSaverFabSetup implements Runnable {
	final PowerSaverSettingsFragment fragment;
	final FloatingActionButton fab;
	PowerSaverFabSetup(PowerSaverSettingsFragment frag, FloatingActionButton fabBtn) {
		fragment = frag;
		fab = fabBtn;
	}
	@Override
	public void run() {
		fab.setOnClickListener(new PowerSaverFabClickListener(this));
		// Defaults to off, the same default the click listener and fragment read, so the icon and
		// the flag agree.
		if (getSettingsPrefs(fragment.getActivity()).getBoolean("torvevan_settings_system_powersaver_enable", false)) {
			fab.setImageResource(R.drawable.torvevan_settings_fab_switch_on);
		} else {
			fab.setImageResource(R.drawable.torvevan_settings_fab_switch_off);
		}
		fab.show();
		// With no view yet, no scroll listener is attached and the button stays shown.
		if (fragment.getView() != null) {
			View list = fragment.getView().findViewById(android.R.id.list);
			if (list instanceof ListView) {
				((ListView) list).setOnScrollListener(new PowerSaverScrollListener(this));
			}
		}
	}
}
