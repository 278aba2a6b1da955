package torvevan.xtended.settings.Preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * An on/off preference shown with a check box. Tapping the row flips it (the change listener gets
 * the new Boolean first and may refuse it), persists the state and then reports the click to the
 * screen's onPreferenceTreeClick, where isChecked() already gives the new state.
 */
public class Xtended_CheckBox_Preference extends CheckBoxPreference {

	public Xtended_CheckBox_Preference(Context context) {
		super(context);
	}

	public Xtended_CheckBox_Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
