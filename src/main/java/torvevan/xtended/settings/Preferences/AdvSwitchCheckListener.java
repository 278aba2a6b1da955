/*
 * Passes each checked change from the switch widget to its owning preference, storing the new
 * state with setChecked before notifying the change listener with the same boolean.
 */
package torvevan.xtended.settings.Preferences;

import android.widget.CompoundButton;

class AdvSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

final Xtended_AdvSwitch_Preference preference;

AdvSwitchCheckListener(Xtended_AdvSwitch_Preference parent) {
	preference = parent;
}

public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	preference.setChecked(isChecked);
	preference.callChangeListener(isChecked);
}
}
