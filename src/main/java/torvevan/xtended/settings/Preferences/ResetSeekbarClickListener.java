/*
 * On click, restores the owning seekbar preference to its defaultValue with setValue and then
 * notifies its change listener. Clicks do nothing while the preference is disabled.
 */
package torvevan.xtended.settings.Preferences;

import android.view.View;

class ResetSeekbarClickListener implements View.OnClickListener {

final Xtended_Reset_Seekbar_Preference preference;

ResetSeekbarClickListener(Xtended_Reset_Seekbar_Preference parent) {
	preference = parent;
}

public void onClick(View view) {
	if (preference.isEnabled()) {
		preference.setValue(preference.defaultValue);
		preference.callChangeListener(preference.defaultValue);
	}
}
}
