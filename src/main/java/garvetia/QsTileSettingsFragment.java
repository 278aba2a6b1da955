/*
 * Builds the quick settings tile screen: column counts for portrait and landscape, tile and label
 * colours, and a switch that hides labels. The lists and colour pickers go through
 * onPreferenceChange, which stores each value as an int in the Prefs settings store and broadcasts
 * a STATUSBAR intent flagged qs. The hide switch has no change listener and is saved in
 * onPreferenceTreeClick instead. refreshPreferences reads the store back into every widget on
 * creation, on resume and after each change, and ties the label colour pickers to the hide switch.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class QsTileSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

	private ListPreference columnsPref;
	private ListPreference columnsLandPref;
	private Xtended_ColourPicker_Preference tileColourPref;
	private Xtended_ColourPicker_Preference labelsColourPref;
	private Xtended_ColourPicker_Preference labelsBgColourPref;
	private Xtended_Switch_Preference labelsHidePref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Activity activity = getActivity();

		super.onCreate(savedInstanceState);

		// load preferences from xml
		if (activity != null) {
			addPreferencesFromResource(R.xml.torvevan_settings_statusbar_tileqs);

			// setup columns
			columnsPref = (ListPreference)findPreference("settings_columns");
			columnsPref.setOnPreferenceChangeListener(this);
			
			// setup columns land
			columnsLandPref = (ListPreference)findPreference("settings_columns_land");
			columnsLandPref.setOnPreferenceChangeListener(this);
			
			// set up tile colour
			tileColourPref = (Xtended_ColourPicker_Preference)findPreference("tile_colour");
			tileColourPref.setOnPreferenceChangeListener(this);
			
			// set up labels colour
			labelsColourPref = (Xtended_ColourPicker_Preference)findPreference("labels_colour");
			labelsColourPref.setOnPreferenceChangeListener(this);
			
			// set up labels bg colour
			labelsBgColourPref = (Xtended_ColourPicker_Preference)findPreference("labelsbg_colour");
			labelsBgColourPref.setOnPreferenceChangeListener(this);

			// set up labels hide
			labelsHidePref = (Xtended_Switch_Preference)findPreference("labels_hide");
			
			refreshPreferences();
		}
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String sNewValue = newValue.toString();
		// Starts as handled; only the final else clears it, which both skips the broadcast and
		// makes the framework reject the change.
		boolean mainChange = true;
		
		if (preference == columnsPref) {
			// Column values come from the XML entry values and are parsed as ints, so they must be
			// decimal strings.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_tileqs_columns", Integer.parseInt(sNewValue)).commit();
		} else if (preference == columnsLandPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_tileqs_columns_land", Integer.parseInt(sNewValue)).commit();
		} else if (preference == tileColourPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_tileqs_colour", Integer.parseInt(sNewValue)).commit();
		} else if (preference == labelsColourPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_tileqs_labels_colour", Integer.parseInt(sNewValue)).commit();
		} else if (preference == labelsBgColourPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_tileqs_labelsbg_colour", Integer.parseInt(sNewValue)).commit();
		} else {
			mainChange = false;
		}

		refreshPreferences();
		if (mainChange) {
			// Sent after commit, so any receiver of this action reading the store sees the new
			// quick settings value.
			getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR").putExtra("qs", true));
		}
		return mainChange;
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Storing isChecked before refreshPreferences matters, because the refresh sets the switch
		// from the store and would otherwise show the previously stored state.
		if (preference == labelsHidePref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_tileqs_labels_hide", labelsHidePref.isChecked()).commit();
		}
		
		// Broadcast on a click on any preference, not only the switch.
		getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR").putExtra("qs", true));
		refreshPreferences();
		super.onPreferenceTreeClick(preferenceScreen, preference);
		// Reports every click as consumed, whatever the base class did.
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_statusbar_tileqs);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_statusbar_tileqs);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence)null);

		refreshPreferences();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	private void refreshPreferences() {
		// Defaults apply until a value is first stored: 3 columns upright and 4 in landscape. The
		// summary shows the matching XML entry label, and getEntry gives null when the stored
		// number is not among the entry values.
		columnsPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_tileqs_columns", 3)));
		columnsPref.setSummary(columnsPref.getEntry());
		columnsLandPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_tileqs_columns_land", 4)));
		columnsLandPref.setSummary(columnsLandPref.getEntry());

		int defaultColour = (Build.VERSION.SDK_INT >= 21 ? Color.parseColor("#ff404040") : Color.BLACK); // prior to lollipop, default colour should be black
		
		// The tile and label background pickers share this version-dependent default, so on API 21
		// and up both reset to #ff404040.
		tileColourPref.setDefaultColour(defaultColour);
		tileColourPref.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_tileqs_colour", defaultColour));
		
		labelsColourPref.setDefaultColour(Color.WHITE);
		labelsColourPref.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_tileqs_labels_colour", Color.WHITE));
		
		labelsBgColourPref.setDefaultColour(defaultColour);
		labelsBgColourPref.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_tileqs_labelsbg_colour", defaultColour));

		// Labels are shown by default.
		labelsHidePref.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_statusbar_tileqs_labels_hide", false));

		// Hiding labels greys out the label colour and label background pickers together, and
		// showing them enables both again.
		labelsColourPref.setEnabled(!labelsHidePref.isChecked());
		labelsBgColourPref.setEnabled(!labelsHidePref.isChecked());
	}
}
