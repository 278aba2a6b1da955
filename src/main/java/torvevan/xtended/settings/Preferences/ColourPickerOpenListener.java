/*
 * Opens the owning colour preference's picker dialog on every click of the attached view, with no
 * isEnabled check.
 */
package torvevan.xtended.settings.Preferences;

import android.view.View;

class ColourPickerOpenListener implements View.OnClickListener {

final Xtended_ColourPicker_Preference preference;

ColourPickerOpenListener(Xtended_ColourPicker_Preference parent) {
	preference = parent;
}

public void onClick(View view) {
	preference.showPickerDialog();
}
}
