package torvevan.xtended.settings.Preferences;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * An on/off preference shown with a switch. Tapping the row flips it (the change listener gets
 * the new Boolean first and may refuse it), persists the state and then reports the click to the
 * screen's onPreferenceTreeClick, where isChecked() already gives the new state.
 */
public class Xtended_Switch_Preference extends SwitchPreference {

	public Xtended_Switch_Preference(Context context) {
		super(context);
	}

	public Xtended_Switch_Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
