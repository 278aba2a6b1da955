/*
 * Toggles the extreme power saver enable flag when the floating action button is tapped. It then
 * swaps the button between its on and off images and rebuilds the shortcut list through the setup
 * task that created it.
 */
package garvetia;

import android.view.View;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

class FabClickListener7 implements View.OnClickListener {
	
	final FabSetupTask2 ref;
	
	 FabClickListener7(FabSetupTask2 ref) {
		this.ref = ref;
	}
	
	@Override public void onClick(View v) {
        boolean newValue;
        // Reads the flag, which is false when unset, and stores its negation, so each tap flips
        // it. refreshShortcuts enables or disables the shortcut category from this same flag.
        newValue = !Prefs.getSettingsPrefs(ref.ref.getActivity()).getBoolean("torvevan_settings_system_powersaver_extreme_enable", false);
        Prefs.getSettingsPrefs(ref.ref.getActivity()).edit().putBoolean("torvevan_settings_system_powersaver_extreme_enable", newValue)
                .commit();
        if (newValue) {
            ref.fab.setImageResource(R.drawable.torvevan_settings_fab_switch_on);
        } else {
            ref.fab.setImageResource(R.drawable.torvevan_settings_fab_switch_off);
        }

        ref.ref.refreshShortcuts();
    }
}
