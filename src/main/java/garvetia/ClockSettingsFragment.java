/*
 * Builds, in code, a settings screen for the locked-screen status bar clock: one category holding
 * a colour picker, a hide switch, an AM/PM list, a seconds checkbox and a typeface list. Each
 * control's state lives under a "torvevan_settings_statusbar_clock_locked_*" key in the shared
 * settings prefs. syncPreferences copies the stored values back into the controls and disables the
 * other four when hide is on. It runs at the end of onCreate, after every change or click, and on
 * resume. List and colour changes arrive through onPreferenceChange, the two toggles through
 * onPreferenceTreeClick, and both send a STATUSBAR broadcast after writing.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class ClockSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

	/**
	 * The five controls are assigned only in onCreate, and only when an activity is attached;
	 * syncPreferences and both listeners reach them through these fields and compare against them
	 * by identity.
	 */
	private Xtended_ColourPicker_Preference colourPreference;
	private Xtended_Switch_Preference hideSwitch;
	private Xtended_CheckBox_Preference secondsCheckbox;
	private ListPreference ampmPreference;
	private ListPreference typefacePreference;
	
	/**
	 * Hide is read first because the enabled state of the other four controls comes from it.
	 * Stored ints are fed to setValueIndex directly, which works because each list's entry values
	 * are "0", "1", ... in position order. For example, picking the third AM/PM entry stores 2,
	 * and setValueIndex(2) selects that entry again. The defaults used are hide false, colour -1,
	 * AM/PM index 1, seconds false and typeface index 0.
	 */
	private void syncPreferences() {
		hideSwitch.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_statusbar_clock_locked_hide", false));
		colourPreference.setEnabled(!hideSwitch.isChecked());
		ampmPreference.setEnabled(!hideSwitch.isChecked());
		secondsCheckbox.setEnabled(!hideSwitch.isChecked());
		typefacePreference.setEnabled(!hideSwitch.isChecked());
		// Matches the -1 fallback used when reading the stored colour.
		colourPreference.setDefaultColour(-1);
		colourPreference.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_clock_locked_colour", -1));
		ampmPreference.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_clock_locked_ampm", 1));
		// The summary is refreshed from the selected entry so the list shows its current choice.
		ampmPreference.setSummary(ampmPreference.getEntry());
		secondsCheckbox.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_statusbar_clock_locked_seconds", false));
		typefacePreference.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_clock_locked_typeface", 0));
		typefacePreference.setSummary(typefacePreference.getEntry());
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		// The activity is captured before super.onCreate; when none is attached, nothing is built
		// and the fields stay null.
		final Activity context = getActivity();
		super.onCreate(bundle);
		if (context != null) {
			// The screen is created empty and filled in code rather than inflated from XML.
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(context));
			PreferenceCategory clockCategory = new PreferenceCategory(context);
			clockCategory.setTitle(R.string.torvevan_settings_statusbar_clock_category_clock);
			getPreferenceScreen().addPreference(clockCategory);
		    colourPreference = new Xtended_ColourPicker_Preference(context);
			colourPreference.setOnPreferenceChangeListener(this);
			colourPreference.setTitle(R.string.torvevan_settings_statusbar_clock_colour);
			colourPreference.setSummary(R.string.torvevan_settings_statusbar_clock_colour_summary);
			clockCategory.addPreference(colourPreference);
		    // The hide switch and seconds checkbox get no change listener; their values are
		    // written from onPreferenceTreeClick instead.
		    hideSwitch = new Xtended_Switch_Preference(context);
			hideSwitch.setTitle(R.string.torvevan_settings_statusbar_clock_hide);
			hideSwitch.setSummary(R.string.torvevan_settings_statusbar_clock_hide_summary);
			clockCategory.addPreference(hideSwitch);
			ampmPreference = new ListPreference(context);
			ampmPreference.setOnPreferenceChangeListener(this);
			ampmPreference.setTitle(R.string.torvevan_settings_statusbar_clock_ampm);
			ampmPreference.setEntries(R.array.torvevan_settings_statusbar_clock_ampm_entries);
			// These strings are parsed back with Integer.parseInt in onPreferenceChange.
			ampmPreference.setEntryValues(new String[]{"0", "1", "2" });
			clockCategory.addPreference(ampmPreference);
		    secondsCheckbox = new Xtended_CheckBox_Preference(context);
			secondsCheckbox.setTitle(R.string.torvevan_settings_statusbar_clock_seconds);
			secondsCheckbox.setSummary(R.string.torvevan_settings_statusbar_clock_seconds_summary);
			clockCategory.addPreference(secondsCheckbox);
			typefacePreference = new ListPreference(context);
			typefacePreference.setOnPreferenceChangeListener(this);
			typefacePreference.setTitle(R.string.torvevan_settings_statusbar_clock_typeface);
			typefacePreference.setEntries(R.array.torvevan_settings_typeface_entries);
			typefacePreference.setEntryValues(new String[]{"0", "1", "2", "3" });
			clockCategory.addPreference(typefacePreference);
			// Runs last, once all five fields are assigned, since it touches each of them.
			syncPreferences();
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Integer.parseInt below needs this text to be a decimal int; any other text throws
		// NumberFormatException out of the listener.
		final String value = newValue.toString();
		boolean handled = false;
		if (preference == colourPreference) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_clock_locked_colour", Integer.parseInt(value)).commit();
			handled = true;
		} else if (preference == ampmPreference) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_clock_locked_ampm", Integer.parseInt(value)).commit();
			handled = true;
		} else if (preference == typefacePreference) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_clock_locked_typeface", Integer.parseInt(value)).commit();
			handled = true;
		}
		// Runs whether or not the change was handled, so the controls are reset from the stored
		// prefs.
		syncPreferences();
		// Only a write triggers the broadcast. The returned flag tells the framework whether to
		// accept the new value into the control.
		if (handled) getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
		return handled;
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// The framework toggles a two-state preference before this callback runs, so isChecked()
		// already holds the new state that is stored here.
		boolean handled = false;
		if (preference == secondsCheckbox) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_clock_locked_seconds", secondsCheckbox.isChecked()).commit();
			handled = true;
		} else if (preference == hideSwitch) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_clock_locked_hide", hideSwitch.isChecked()).commit();
			handled = true;
		}
		// Re-syncing straight after the write makes the other controls follow the hide switch at
		// once.
		syncPreferences();
		if (handled) getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
		// The superclass result is discarded; this method's own flag is returned.
		super.onPreferenceTreeClick(preferenceScreen, preference);
		return handled;
	}

    @Override
    public void onResume() {
        // The host activity must be a ToolbarActivity, or the casts below throw
        // ClassCastException. Syncing again on resume picks up values stored while the screen was
        // away.
        super.onResume();
        ((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_statusbar_clock);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_statusbar_clock);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);
        syncPreferences();
    }

	@Override
	public void onStop() {
		super.onStop();
	}
}
