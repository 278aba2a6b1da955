/*
 * Lets the user set the automatic brightness curve as ten comma-separated levels from 0 to 255.
 * The curve is either one of three built-in presets or a custom set edited with ten sliders, and
 * it is stored as a string under a settings key. Preset choices and slider moves go through
 * onPreferenceChange, which writes the string, sends a broadcast and calls refreshUi. refreshUi
 * reads the stored curve back, pushes it into the sliders through applyLevels, and works out the
 * active preset by exact string match. A light sensor listener is registered in onResume and
 * removed in onStop, so the sensor preference can show live readings.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Preferences.Xtended_Seekbar_Preference;
import torvevan.xtended.settings.R;

public class AutoBrightnessFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

	private ListPreference algoPref;
	private ListPreference presetPref;
	private SensorManager sensorManager;
	Preference sensorPref;
	private Sensor lightSensor;
	private SensorEventListener sensorListener;

	/**
	 * Picks the preset strings by device name; only defaultPresets differs between the two
	 * branches. Every string has ten values, one for each of the sliders level_0 to level_9.
	 */
	public AutoBrightnessFragment() {

		if (torvevan.xtended.settings.Main_Tools.AppUtils.getDeviceName().contains("htc_m8")) {
			defaultPresets = "38,64,64,90,116,142,170,199,227,255";
			dimPresets = "25,36,36,70,97,122,150,178,207,255";
			dimmestPresets = "16,16,16,50,77,102,130,158,187,255";
		} else {
			defaultPresets = "30,50,50,81,111,142,170,199,227,255";
			dimPresets = "25,36,36,70,97,122,150,178,207,255";
			dimmestPresets = "16,16,16,50,77,102,130,158,187,255";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Context ctx = getActivity();
		super.onCreate(savedInstanceState);

		if (ctx == null) {
			return;
		}

		addPreferencesFromResource(R.xml.torvevan_settings_system_autobrightness);

		algoPref = (ListPreference) findPreference("algo");
		algoPref.setOnPreferenceChangeListener(this);
		// Entry values "0" to "2" equal their indexes, which lets refreshUi pass the stored
		// algorithm int straight to setValueIndex.
		algoPref.setEntryValues(new String[] { "0", "1", "2" });
		presetPref = (ListPreference) findPreference("auto_presets");
		presetPref.setOnPreferenceChangeListener(this);
		// Index 3 stands for the custom curve; indexes 0 to 2 are the built-in presets in the
		// order of the switch below.
		presetPref.setEntryValues(new String[] { "0", "1", "2", "3" });
		((Xtended_Seekbar_Preference) findPreference("level_0")).setMaxValue(255).setOnPreferenceChangeListener(this);
		((Xtended_Seekbar_Preference) findPreference("level_1")).setMaxValue(255).setOnPreferenceChangeListener(this);
		((Xtended_Seekbar_Preference) findPreference("level_2")).setMaxValue(255).setOnPreferenceChangeListener(this);
		((Xtended_Seekbar_Preference) findPreference("level_3")).setMaxValue(255).setOnPreferenceChangeListener(this);
		((Xtended_Seekbar_Preference) findPreference("level_4")).setMaxValue(255).setOnPreferenceChangeListener(this);
		((Xtended_Seekbar_Preference) findPreference("level_5")).setMaxValue(255).setOnPreferenceChangeListener(this);
		((Xtended_Seekbar_Preference) findPreference("level_6")).setMaxValue(255).setOnPreferenceChangeListener(this);
		((Xtended_Seekbar_Preference) findPreference("level_7")).setMaxValue(255).setOnPreferenceChangeListener(this);
		((Xtended_Seekbar_Preference) findPreference("level_8")).setMaxValue(255).setOnPreferenceChangeListener(this);
		((Xtended_Seekbar_Preference) findPreference("level_9")).setMaxValue(255).setOnPreferenceChangeListener(this);
		// Package-private so BrightnessSensorListener can write the live reading into its summary.
		sensorPref = (Preference) findPreference("sensor");

		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		sensorListener = new BrightnessSensorListener(this);

		refreshUi();
	}

	/**
	 * refreshUi recognises a preset only when the stored curve equals one of these strings
	 * character for character.
	 */
	private String defaultPresets;
	private String dimPresets;
	private String dimmestPresets;

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = newValue.toString();

		if (preference == algoPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_system_brightness_algorithm", Integer.parseInt(value)).commit();
		} else if (preference == presetPref) {

			String preset = null;
			switch (Integer.parseInt(value)) {
			case 0:
				preset = defaultPresets;
				break;
			case 1:
				preset = dimPresets;
				break;
			case 2:
				preset = dimmestPresets;
				break;
			case 3:
				// The custom choice restores the last curve saved by the sliders, or the fixed
				// curve below if none was ever saved.
				preset = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_system_brightness_lcd_custom", "");
				if (preset.isEmpty()) {
					// Its fourth value is 80 while the non-HTC default has 81, so refreshUi
					// matches none of the presets, shows index 3 and enables the sliders.
					preset = "30,50,50,80,111,142,170,199,227,255";
				}
				break;
			}
			Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_system_brightness_lcd", preset).commit();
		} else if (preference.getKey().startsWith("level_")) {
			String custom = "";
			String key = preference.getKey();
			for (int i = 0; i <= 9; ++i) {
				String seekbarKey = "level_" + String.valueOf(i);
				int levelVal = ((Xtended_Seekbar_Preference) findPreference(seekbarKey)).getValue();
				if (key.equals(seekbarKey)) {
					levelVal = Integer.parseInt(value);
				}
				custom = custom.isEmpty() ? String.valueOf(levelVal) : custom + "," + String.valueOf(levelVal);
			}
			Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_system_brightness_lcd_custom", custom).commit();
			// Saved twice: under the custom key, so choosing preset 3 later brings it back, and
			// under the active key that refreshUi reads.
			Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_system_brightness_lcd", custom).commit();
		} else {
			// Any other preference is rejected before the broadcast and refresh.
			return false;
		}
		// Lets any receiver registered for this action pick up the new stored values.
		getActivity().sendBroadcast(new Intent("xtended.intent.action.BRIGHTNESS"));
		refreshUi();
		return true;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		super.onPreferenceTreeClick(preferenceScreen, preference);
		return false;
	}

	/**
	 * Falls back to defaultPresets when nothing is stored, then loads the sliders before working
	 * out which preset the curve matches.
	 */
	private void refreshUi() {
		boolean presetsEnabled = true;
		boolean slidersEnabled = true;
		int presetIndex = 0;

		String preset = (Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_system_brightness_lcd", ""));
		if (preset.isEmpty()) {
			preset = defaultPresets;
		}
		applyLevels(preset);

		if (preset.equals(defaultPresets)) {
			presetIndex = 0;
			slidersEnabled = false;
		} else if (preset.equals(dimPresets)) {
			presetIndex = 1;
			slidersEnabled = false;
		} else if (preset.equals(dimmestPresets)) {
			presetIndex = 2;
			slidersEnabled = false;
		} else {
			presetIndex = 3;
			slidersEnabled = true;
		}
		presetPref.setEnabled(presetsEnabled);
		presetPref.setValueIndex(presetIndex);
		presetPref.setSummary(presetPref.getEntry());

		// Defaults to 2. setValueIndex assumes the stored int is 0, 1 or 2, matching the entry
		// values set in onCreate.
		int algo = (Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_system_brightness_algorithm", 2));
		algoPref.setValueIndex(algo);
		algoPref.setSummary(algoPref.getEntry());
		// From Lollipop on, the algorithm picker is removed from its category. Only on older
		// versions does algorithm 2 lock both the preset picker and the sliders.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((PreferenceGroup) findPreference("category_settings")).removePreference(algoPref);
		} else if (algo == 2) {
			presetsEnabled = false;
			presetPref.setEnabled(presetsEnabled);
			slidersEnabled = false;
		}

		// The sliders are editable only for a custom curve, and before Lollipop only when the
		// algorithm is not 2.
		findPreference("category_sliders").setEnabled(slidersEnabled);
	}

	private void applyLevels(String v) {
		// Value i goes to slider level_i with a summary of the label plus the number. A piece that
		// is not a number makes Integer.valueOf throw NumberFormatException.
		String[] values = v.split(",");
		for (int i = 0; i < values.length; ++i) {
			int level = Integer.valueOf(values[i]);
			Xtended_Seekbar_Preference pref = (Xtended_Seekbar_Preference) findPreference("level_" + String.valueOf(i));
			pref.setValue(level);
			String level_str = String.valueOf(level);
			pref.setSummary(getString(R.string.torvevan_settings_system_autobrightness_sliders_summary) + level_str);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUi();

		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_system_autobrightness);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_system_autobrightness);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);

		// Paired with the unregister in onStop; each sensor event rewrites the sensor preference
		// summary.
		sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onStop() {
		// A failed unregister is ignored so that super.onStop still runs.
		try {
			sensorManager.unregisterListener(sensorListener, lightSensor);
		} catch (IllegalArgumentException e) {
			// ignore
		}
		super.onStop();
	}
}
