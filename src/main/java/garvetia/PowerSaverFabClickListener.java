/*
 * Makes the floating button the power saver's master switch. Each tap flips the stored flag, sets
 * the matching icon, sends the STATUSBAR broadcast action, and asks the fragment to refresh so its
 * options follow the flag.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.R;

import static torvevan.xtended.settings.Prefs.getSettingsPrefs;

class PowerSaverFabClickListener implements View.OnClickListener {
	final PowerSaverFabSetup owner;
	PowerSaverFabClickListener(PowerSaverFabSetup s) { owner = s; }
	@Override
	public void onClick(View v) {
		// The flag is false when nothing is stored, so the first tap turns the power saver on.
		boolean checked = !getSettingsPrefs(owner.fragment.getActivity()).getBoolean("torvevan_settings_system_powersaver_enable", false);
		getSettingsPrefs(owner.fragment.getActivity()).edit().putBoolean("torvevan_settings_system_powersaver_enable", checked).commit();
		if (checked) {
			owner.fab.setImageResource(R.drawable.torvevan_settings_fab_switch_on);
		} else {
			owner.fab.setImageResource(R.drawable.torvevan_settings_fab_switch_off);
		}
		owner.fragment.getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
		owner.fragment.refreshState();
	}
}
