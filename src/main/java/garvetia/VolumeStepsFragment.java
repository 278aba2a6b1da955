/*
 * Edits volume step counts stored as one comma-separated string of integers, one value per slider
 * volume_0 through volume_10. The list offers three fixed presets and a remembered custom string,
 * and moving a slider builds a new custom string. onPreferenceChange saves the chosen string.
 * updateVolumeSteps matches it against the presets and pushes each value into its slider, and an
 * AUDIO broadcast follows each change.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Preferences.Xtended_Seekbar_Preference;
import torvevan.xtended.settings.R;

public class VolumeStepsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    private ListPreference stepsPresetPref;
    private Xtended_Seekbar_Preference ringVolumePref;

    /**
     * The three presets are compared by exact string equality, so any difference in spacing or
     * values makes a string count as custom.
     */
    private String defaultSteps = "5,7,7,15,7,7,15,7,15,15,15";
    private String mediumSteps = "8,10,10,18,10,10,18,10,18,18,18";
    private String highSteps = "10,14,14,30,14,14,30,14,30,30,30";

    /**
     * Maps the stored string to a list index: 0, 1 or 2 for an exact preset match, otherwise 3,
     * which also enables the slider category. An empty or unset value is treated as the default
     * preset.
     */
    private void updateVolumeSteps() {
    	boolean customEnabled = false;
    	int pos = 0;
    	String volumeSteps = Prefs.getSettingsPrefs(getActivity()).getString(
    			"torvevan_settings_misc_volume_steps", "");
    	if (volumeSteps.isEmpty()) {
    		volumeSteps = defaultSteps;
    	}
    	if (volumeSteps.equals(defaultSteps)) {
    		pos = 0;
    		customEnabled = false;
    	} else if (volumeSteps.equals(mediumSteps)) {
    		pos = 1;
    		customEnabled = false;
    	} else if (volumeSteps.equals(highSteps)) {
    		pos = 2;
    		customEnabled = false;
    	} else {
    		pos = 3;
    		customEnabled = true;
    	}
    	applyVolumeSteps(volumeSteps);
    	stepsPresetPref.setValueIndex(pos);
    	stepsPresetPref.setSummary(stepsPresetPref.getEntry());
    	getPreferenceScreen().findPreference("category_volume_sliders").setEnabled(customEnabled);
    	// Checked after applyVolumeSteps, so the warning replaces the plain number set there; e.g.
    	// a value of 9 shows "9" followed by the warning text.
    	final int volume = ringVolumePref.getValue();
    	if (volume > 7)
    		ringVolumePref.setSummary(String.valueOf(volume)
    				+ getString(R.string.torvevan_settings_misc_volume_steps_ring_warning));
    }

    /**
     * Entry i goes to slider volume_i, so the string must hold only integers and no more entries
     * than there are sliders, or the parsing or the lookup fails.
     */
    private void applyVolumeSteps(String volumeSteps) {
    	String[] volumeValues = volumeSteps.split(",");
    	int value;
    	Xtended_Seekbar_Preference pref;
    	for (int i = 0; i < volumeValues.length; i++) {
    		value = Integer.valueOf(volumeValues[i]);
        	pref = (Xtended_Seekbar_Preference) getPreferenceScreen().findPreference("volume_" + String.valueOf(i));
        	pref.setValue(value);
        	pref.setSummary(String.valueOf(value));
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity thisActivity = getActivity();
    	super.onCreate(savedInstanceState);
		if (thisActivity != null) {
			addPreferencesFromResource(R.xml.torvevan_settings_misc_volume_steps);
            stepsPresetPref = (ListPreference) findPreference("steps_presets");
            stepsPresetPref.setOnPreferenceChangeListener(this);
            // The list then reports the chosen index as a string, which onPreferenceChange parses.
            stepsPresetPref.setEntryValues(new String[] {"0","1","2","3",});
            Xtended_Seekbar_Preference pref;
            for (int i = 0; i <= 10; i++) {
            	pref = (Xtended_Seekbar_Preference) findPreference("volume_" + String.valueOf(i));
            	// Slider volume_2 is kept as the ring slider for the warning check in
            	// updateVolumeSteps.
            	if (i == 2) {
            		ringVolumePref = pref;
            	}
            	pref.setMax(30).setOnPreferenceChangeListener(this);
            }
            updateVolumeSteps();
		}
    }

	/**
	 * For the list, newValue is an index string. For a slider, the loop reads every slider's value
	 * but substitutes newValue for the one that moved. E.g. moving volume_2 to 9 from the defaults
	 * gives "5,7,9,15,7,7,15,7,15,15,15", saved as both the custom and the current string.
	 * updateVolumeSteps then finds no preset and selects index 3.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String sValue = newValue.toString();
		String volumeSteps = null;
		Xtended_Seekbar_Preference pref;
		if (preference == stepsPresetPref) {
			switch (Integer.parseInt(sValue)) {
				case 0:
					volumeSteps = defaultSteps;
					break;
				case 1:
					volumeSteps = mediumSteps;
					break;
				case 2:
					volumeSteps = highSteps;
					break;
				case 3:
					volumeSteps = Prefs.getSettingsPrefs(getActivity())
							.getString("torvevan_settings_misc_volume_steps_custom", "");
					// Fallback used when no custom string has been saved; it differs from the
					// default preset in its last value (16, not 15), so it still matches as
					// custom.
					if (volumeSteps.isEmpty()) {
						volumeSteps = "5,7,7,15,7,7,15,7,15,15,16";
					}
					break;
			}
		} else {
			volumeSteps = "";
			if (preference.getKey().startsWith("volume_")) {
				int sliderValue;
				String prefKey;
				for (int i = 0; i <= 10; i++) {
					prefKey = "volume_" + String.valueOf(i);
	            	pref = (Xtended_Seekbar_Preference) findPreference(prefKey);
	            	sliderValue = pref.getValue();
	            	if (preference.getKey().equals(prefKey)) {
	            		sliderValue = Integer.parseInt(sValue);
	            	}
	            	volumeSteps = (volumeSteps.isEmpty()) ? String.valueOf(sliderValue) 
	            			: volumeSteps + "," + String.valueOf(sliderValue);
				}
				// The custom string is saved only from slider moves, so picking a preset keeps the
				// last custom values for a later switch back to index 3.
				Prefs.getSettingsPrefs(getActivity()).edit()
					.putString("torvevan_settings_misc_volume_steps_custom", volumeSteps).commit();
			}
		}
		Prefs.getSettingsPrefs(getActivity()).edit()
			.putString("torvevan_settings_misc_volume_steps", volumeSteps).commit();
		updateVolumeSteps();
		getActivity().sendBroadcast(new Intent("xtended.intent.action.AUDIO"));
		return true;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Returns false so the click is not reported as consumed.
		super.onPreferenceTreeClick(preferenceScreen, preference);
		return false;
	}

    @Override
    public void onResume() {
		super.onResume();
		((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_misc_volume_steps);
		((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_misc_volume_steps);
		((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
		// Reloads from the stored settings so changes made elsewhere show on return.
		updateVolumeSteps();
    }

    @Override
    public void onStop() {
    	super.onStop();
    }
}
