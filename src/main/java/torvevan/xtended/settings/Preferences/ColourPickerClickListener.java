/*
 * On click, the owning colour preference is set back to its defaultColour through onColorChanged.
 * Clicks do nothing while the preference is disabled.
 */
package torvevan.xtended.settings.Preferences;

import android.view.View;

class ColourPickerClickListener implements View.OnClickListener {

final Xtended_ColourPicker_Preference preference;

ColourPickerClickListener(Xtended_ColourPicker_Preference parent) {
	preference = parent;
}

public void onClick(View view) {
	if (preference.isEnabled())
		preference.onColorChanged(preference.defaultColour);
}
}
