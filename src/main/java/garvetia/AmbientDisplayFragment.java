/*
 * Builds an ambient display settings screen in code: four switches and four list pickers sit in
 * one category and mirror booleans and integers kept through Prefs.getSettingsPrefs. onCreate
 * creates and adds every preference, then calls refreshValues, which reads the stored values back
 * into the widgets. List choices arrive through onPreferenceChange and switch taps through
 * onPreferenceTreeClick. Both commit the new value and then call refreshValues, so widgets and
 * storage agree after each change. onResume retitles the host toolbar and refreshes again, so the
 * widgets are reread from storage each time the screen returns.
 */
package garvetia;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.R;

public class AmbientDisplayFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
	
	/**
	 * The single group holding all eight preferences; refreshValues may take pickupVibPref out of
	 * it.
	 */
	private PreferenceCategory category;
	private Xtended_Switch_Preference notifSwitch;
	private Xtended_Switch_Preference pickupSwitch;
	private Xtended_Switch_Preference sigMotionSwitch;
	private Xtended_Switch_Preference stateSwitch;
	private ListPreference pickupVibPref;
	private ListPreference pulseInPref;
	private ListPreference pulseOutPref;
	private ListPreference pulseVisPref;
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean handle = false;
		// For these list pickers the new value is the chosen entry value string, such as "750",
		// which Integer.parseInt turns into the int 750 that gets stored.
		String value = newValue.toString();
		
		if (preference == pulseInPref) {
			// commit writes synchronously, so the refreshValues call below already reads the new
			// number and shows its label as the summary.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_system_ambient_pulsein", Integer.parseInt(value)).commit();
			handle = true;
		} else if (preference == pulseOutPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_system_ambient_pulseout", Integer.parseInt(value)).commit();
			handle = true;
		} else if (preference == pulseVisPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_system_ambient_pulsevis", Integer.parseInt(value)).commit();
			handle = true;
		} else if (preference == pickupVibPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_system_ambient_pickupvib", Integer.parseInt(value)).commit();
			handle = true;
		}
		// Runs for every preference passed in, including ones none of the branches matched, which
		// then return false.
		refreshValues();
		return handle;
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		boolean handle = false;
		// The switches have no change listener, so a tap is handled here by storing whatever
		// isChecked reports at the time of the click.
		if (preference == stateSwitch) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_system_ambient_state", stateSwitch.isChecked()).commit();
			handle = true;
		} else if (preference == notifSwitch) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_system_ambient_notif", notifSwitch.isChecked()).commit();
			handle = true;
		} else if (preference == pickupSwitch) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_system_ambient_pickup", pickupSwitch.isChecked()).commit();
			handle = true;
		} else if (preference == sigMotionSwitch) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_system_ambient_sigmotion", sigMotionSwitch.isChecked()).commit();
			handle = true;
		}
		refreshValues();
		// The superclass is still called after the value is saved, but its result is ignored and
		// the local handle flag is returned.
		super.onPreferenceTreeClick(preferenceScreen, preference);
		return handle;
	}
	
	/**
	 * Defaults when nothing is stored: state off, notifications on, pickup and significant motion
	 * off, pulse in and out 1000, visible 3000, pickup vibration 2000. Each stored int becomes a
	 * string for setValue, and getEntry returns the label at the same index in the entries array.
	 * For example, 3000 is the fourth pulse-visible value, so its summary is the fourth label; a
	 * stored number matching no entry value gives a null entry and so a null summary.
	 */
	private void refreshValues() {
		// Ambient display state prefs
		stateSwitch.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_system_ambient_state", false));
		notifSwitch.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_system_ambient_notif", true));
		pickupSwitch.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_system_ambient_pickup", false));
		sigMotionSwitch.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_system_ambient_sigmotion", false));
		
		// Pulse in
		pulseInPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_system_ambient_pulsein", 1000)));
		pulseInPref.setSummary(pulseInPref.getEntry());
		
		// Pulse out
		pulseOutPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_system_ambient_pulseout", 1000)));
		pulseOutPref.setSummary(pulseOutPref.getEntry());
		
		// Pulse visible
		pulseVisPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_system_ambient_pulsevis", 3000)));
		pulseVisPref.setSummary(pulseVisPref.getEntry());
		
		// Pickup vib
		pickupVibPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_system_ambient_pickupvib", 2000)));
		pickupVibPref.setSummary(pickupVibPref.getEntry());

        // When the system property is false or unset, the pickup vibration picker is removed on
        // every refresh, after its value was already set. Removing it again once it is gone just
        // returns false.
        if(!SystemProperties.getBoolean("doze.vibrate.pickup", false)) {
            category.removePreference(pickupVibPref);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is read before super.onCreate; when the fragment has none, nothing is built
		// and every preference field stays null.
		Activity ctx = getActivity();
		super.onCreate(savedInstanceState);
		
		if (ctx == null) {
			return;
		}
		
		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(ctx));
		
		category =  new PreferenceCategory(ctx);
		category.setTitle(R.string.torvevan_settings_system_ambient_category_settings);
		getPreferenceScreen().addPreference(category);

		// Ambient display state prefs
		stateSwitch = new Xtended_Switch_Preference(ctx);
		stateSwitch.setTitle(R.string.torvevan_settings_system_ambient_state);
		stateSwitch.setSummary(R.string.torvevan_settings_system_ambient_state_summary);
		category.addPreference(stateSwitch);
		notifSwitch = new Xtended_Switch_Preference(ctx);
		notifSwitch.setTitle(R.string.torvevan_settings_system_ambient_notifs);
		notifSwitch.setSummary(R.string.torvevan_settings_system_ambient_notifs_summary);
		category.addPreference(notifSwitch);
		pickupSwitch = new Xtended_Switch_Preference(ctx);
		pickupSwitch.setTitle(R.string.torvevan_settings_system_ambient_pickup);
		pickupSwitch.setSummary(R.string.torvevan_settings_system_ambient_pickup_summary);
		category.addPreference(pickupSwitch);
		sigMotionSwitch = new Xtended_Switch_Preference(ctx);
		sigMotionSwitch.setTitle(R.string.torvevan_settings_system_ambient_sigmotion);
		sigMotionSwitch.setSummary(R.string.torvevan_settings_system_ambient_sigmotion_summary);
		category.addPreference(sigMotionSwitch);
		
		// Pulse in
		pulseInPref = new ListPreference(ctx);
		// Only the list pickers get a change listener; the switches are handled in
		// onPreferenceTreeClick.
		pulseInPref.setOnPreferenceChangeListener(this);
		pulseInPref.setTitle(R.string.torvevan_settings_system_ambient_pulsein);
		// All four pickers share one entries array while their entry values differ, so each label
		// stands for whichever value sits at the same index. Index 3 is "1000" here but "3000" for
		// pulse visible and "2000" for pickup vibration.
		pulseInPref.setEntries(R.array.torvevan_settings_system_ambient_entries);
        // Every entry value must parse as an int, because onPreferenceChange runs Integer.parseInt
        // on it.
        pulseInPref.setEntryValues(new String[] { "250", "500", "750", "1000", "1300", "1600", "2000" });
		category.addPreference(pulseInPref);
		
		// Pulse out
		pulseOutPref = new ListPreference(ctx);
		pulseOutPref.setOnPreferenceChangeListener(this);
		pulseOutPref.setTitle(R.string.torvevan_settings_system_ambient_pulseout);
		pulseOutPref.setEntries(R.array.torvevan_settings_system_ambient_entries);
        pulseOutPref.setEntryValues(new String[] { "250", "500", "750", "1000", "1300", "1600", "2000" });
		category.addPreference(pulseOutPref);
		
		// Pulse visible
		pulseVisPref = new ListPreference(ctx);
		pulseVisPref.setOnPreferenceChangeListener(this);
		pulseVisPref.setTitle(R.string.torvevan_settings_system_ambient_pulsevis);
		pulseVisPref.setEntries(R.array.torvevan_settings_system_ambient_entries);
        pulseVisPref.setEntryValues(new String[] { "1000", "1500", "2250", "3000", "2500", "3750", "6000" });
		category.addPreference(pulseVisPref);
		
		// Pickup vib
		pickupVibPref = new ListPreference(ctx);
		pickupVibPref.setOnPreferenceChangeListener(this);
		pickupVibPref.setTitle(R.string.torvevan_settings_system_ambient_pickupvibthreshold);
		pickupVibPref.setEntries(R.array.torvevan_settings_system_ambient_entries);
        pickupVibPref.setEntryValues(new String[] { "500", "1000", "1500", "2000", "2500", "3250", "4000" });
		category.addPreference(pickupVibPref);
		
		refreshValues();
	}

	@Override
	public void onResume() {
		// The casts below require the host activity to be a ToolbarActivity.
		super.onResume();
		
		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_system_ambient);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_system_ambient);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);
		
		refreshValues();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
