/*
 * Builds the settings screen for the notification count badge: text size, shape, border type and
 * three colours. onCreate inflates the XML screen, registers this fragment as the change listener
 * for each preference and fills in the two list choices. onPreferenceChange writes each accepted
 * value as an int into the settings store from Prefs. refreshPreferences then reads that store
 * back into every widget, so the store, not each preference's own value, decides what is shown.
 * The refresh runs on creation, on each resume and after every change.
 */
package garvetia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Seekbar_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class NotificationCountSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

	/**
	 * Widget handles looked up by key in onCreate; they are set only when an activity was present
	 * at creation, and refreshPreferences reads all six.
	 */
	private Xtended_Seekbar_Preference textSizePref;
	private ListPreference shapePref;
	private ListPreference borderTypePref;
	private Xtended_ColourPicker_Preference borderPref;
	private Xtended_ColourPicker_Preference backgroundPref;
	private Xtended_ColourPicker_Preference textPref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is fetched before super.onCreate; when it is null, nothing is inflated and
		// no field is assigned.
		final Activity activity = getActivity();

		super.onCreate(savedInstanceState);

		// load preferences from xml
		if (activity != null) {
			addPreferencesFromResource(R.xml.torvevan_settings_statusbar_notifcount);

			// setup text size
			textSizePref = (Xtended_Seekbar_Preference)findPreference("textsize");
			textSizePref.setOnPreferenceChangeListener(this);
			// Sets the seekbar's upper end to 15; the default of 9 dip used in refreshPreferences
			// lies below it.
			textSizePref.setMax(15);
			
			// setup shape
			shapePref = (ListPreference)findPreference("shape");
			shapePref.setOnPreferenceChangeListener(this);
			shapePref.setEntries(new String[] {
					getString(R.string.torvevan_settings_statusbar_notifcount_shape_oval),
					getString(R.string.torvevan_settings_statusbar_notifcount_shape_rectangle),
					getString(R.string.torvevan_settings_statusbar_notifcount_shape_rounded_rectangle)
			});
			// Entry values equal their own indices, so the chosen string parses to the same int
			// that refreshPreferences later passes to setValueIndex: "Rectangle" gives "1", is
			// stored as 1, and is restored as index 1.
			shapePref.setEntryValues(new String[] {
					"0",
					"1",
					"2"
			});

			// setup border type
			borderTypePref = (ListPreference)findPreference("bordertype");
			borderTypePref.setOnPreferenceChangeListener(this);
			borderTypePref.setEntries(new String[] {
					getString(R.string.torvevan_settings_statusbar_notifcount_bordertype_none),
					getString(R.string.torvevan_settings_statusbar_notifcount_bordertype_small),
					getString(R.string.torvevan_settings_statusbar_notifcount_bordertype_large)
			});
			// The same 0 to 2 codes are stored as the border size; 0 (none) later disables the
			// border colour picker.
			borderTypePref.setEntryValues(new String[] {
					"0",
					"1",
					"2"
			});

			// set up border colour
			borderPref = (Xtended_ColourPicker_Preference)findPreference("border");
			borderPref.setOnPreferenceChangeListener(this);

			// set up background colour
			backgroundPref = (Xtended_ColourPicker_Preference)findPreference("background");
			backgroundPref.setOnPreferenceChangeListener(this);

			// set up text colour
			textPref = (Xtended_ColourPicker_Preference)findPreference("text");
			textPref.setOnPreferenceChangeListener(this);
			
			// Runs only after all six fields are assigned, because refreshPreferences uses every
			// one of them.
			refreshPreferences();
		}
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Each branch parses this text with Integer.parseInt, so it must be a decimal integer such
		// as "2", or a signed colour value such as "-7829368" for Color.GRAY.
		String sNewValue = newValue.toString();
		// Stays false for any preference other than the six, and returning false makes the
		// framework discard that change.
		boolean mainChange = false;
		
		if (preference == textSizePref) {
			mainChange = true;
			// commit writes synchronously, so the refreshPreferences call below already reads the
			// new value.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notifcount_textsize", Integer.parseInt(sNewValue)).commit();
		} else if (preference == shapePref) {
			mainChange = true;
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notifcount_shape", Integer.parseInt(sNewValue)).commit();
		} else if (preference == borderTypePref) {
			mainChange = true;
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notifcount_bordersize", Integer.parseInt(sNewValue)).commit();
		} else if (preference == borderPref) {
			mainChange = true;
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notifcount_border_colour", Integer.parseInt(sNewValue)).commit();
		} else if (preference == backgroundPref) {
			mainChange = true;
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notifcount_background_colour", Integer.parseInt(sNewValue)).commit();
		} else if (preference == textPref) {
			mainChange = true;
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notifcount_text_colour", Integer.parseInt(sNewValue)).commit();
		}

		// Re-reads every setting, which also enables or disables the border colour picker right
		// after a border type change.
		refreshPreferences();
		return mainChange;
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		super.onPreferenceTreeClick(preferenceScreen, preference);

		// Runs the base handling but always reports the click as not consumed.
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_statusbar_notification_count);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_statusbar_notification_count);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence)null);

		refreshPreferences();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	private void refreshPreferences() {
		// These defaults apply until a value is first stored: 9 dip text, shape index 0, border
		// size 1, and grey, white and black colours.
		textSizePref.setValue(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_notifcount_textsize", 9));
		textSizePref.setSummary(textSizePref.getValue() + " dip");
		
		// The stored int is used directly as an index into the three shape entries; this works
		// because each entry value equals its index.
		shapePref.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_notifcount_shape", 0));
		shapePref.setSummary(shapePref.getEntry());
		
		borderTypePref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_notifcount_bordersize", 1)));
		borderTypePref.setSummary(borderTypePref.getEntry());
		
		borderPref.setDefaultColour(Color.GRAY);
		borderPref.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_notifcount_border_colour", Color.GRAY));
		
		backgroundPref.setDefaultColour(Color.WHITE);
		backgroundPref.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_notifcount_background_colour", Color.WHITE));

		textPref.setDefaultColour(Color.BLACK);
		textPref.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_notifcount_text_colour", Color.BLACK));
		
		// Border type "0" means no border, so its colour picker is greyed out; any other value
		// enables it.
		borderPref.setEnabled(!borderTypePref.getValue().equals("0"));
	}
}
