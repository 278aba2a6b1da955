/*
 * Builds a settings screen of colour pickers and icon-pack lists for seven widget groups: day
 * clock 4x1, night clock 4x1, clock 4x2, day and night digital clock, and day and night weather.
 * onCreate binds each preference by key and registers this fragment as the change listener. When
 * the HTC theme-picker activity is installed, onCreate also appends one extra option to every icon
 * list. onPreferenceChange copies each new value as an int into the settings prefs under a
 * separate key, then broadcasts a reload action. refreshPreferences pulls those ints back into the
 * widgets after creation, after every change and on every resume, so the settings prefs are the
 * source of truth the screen shows.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import java.util.Arrays;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Prefs;

public class WidgetSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
	
	// Day Clock 4x1
	private Xtended_ColourPicker_Preference dayClock4x1Background;
	private Xtended_ColourPicker_Preference dayClock4x1Text;
	private Xtended_ColourPicker_Preference dayClock4x1Clock;
	/**
	 * Icon lists, unlike colour pickers, have their entry values replaced in onCreate, and
	 * refreshPreferences treats their stored int as an index into those values.
	 */
	private ListPreference dayClock4x1Icon;
	
	// Night Clock 4x1
	private Xtended_ColourPicker_Preference nightClock4x1Background;
	private Xtended_ColourPicker_Preference nightClock4x1Text;
	private Xtended_ColourPicker_Preference nightClock4x1Clock;
	private ListPreference nightClock4x1Icon;
	
	// Clock 4x2
	private Xtended_ColourPicker_Preference clock4x2Background;
	private Xtended_ColourPicker_Preference clock4x2Text;
	private Xtended_ColourPicker_Preference clock4x2Clock;
	private ListPreference clock4x2Icon;
	
	// Day Digital Clock
	private Xtended_ColourPicker_Preference dayDigitalClockBackground;
	private Xtended_ColourPicker_Preference dayDigitalClockText;
	private Xtended_ColourPicker_Preference dayDigitalClockClock;
	
	// Night Digital Clock
	private Xtended_ColourPicker_Preference nightDigitalClockBackground;
	private Xtended_ColourPicker_Preference nightDigitalClockText;
	private Xtended_ColourPicker_Preference nightDigitalClockClock;
	
	// Day Weather
	private Xtended_ColourPicker_Preference dayWeatherBackground;
	private Xtended_ColourPicker_Preference dayWeatherText;
	private ListPreference dayWeatherIcon;
	
	// Night Weather
	private Xtended_ColourPicker_Preference nightWeatherBackground;
	private Xtended_ColourPicker_Preference nightWeatherText;
	private ListPreference nightWeatherIcon;
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		// The activity is read before super.onCreate, and the null check below guards all setup:
		// without an attached activity, no preferences are loaded or bound.
		Activity activity = getActivity();
		super.onCreate(savedInstanceState);
		
		if (activity != null) {
			// The XML must define every key looked up below, because findPreference returns null
			// for a missing key and the listener call that follows would then throw.
			addPreferencesFromResource(R.xml.torvevan_settings_sense_widgets);
			
			// Each value equals its own position ("0" at index 0 through "4" at index 4), so a
			// stored value can be used directly as an index by setValueIndex in
			// refreshPreferences.
			String[] iconPackList = { "0", "1", "2", "3", "4" };
			
			/** DAY CLOCK 4x1 */
			// Background
			dayClock4x1Background = (Xtended_ColourPicker_Preference) findPreference("dayclock4x1_background");
			dayClock4x1Background.setOnPreferenceChangeListener(this);
			
			// Text
			dayClock4x1Text = (Xtended_ColourPicker_Preference) findPreference("dayclock4x1_text");
			dayClock4x1Text.setOnPreferenceChangeListener(this);
			
			// Clock
			dayClock4x1Clock = (Xtended_ColourPicker_Preference) findPreference("dayclock4x1_clock");
			dayClock4x1Clock.setOnPreferenceChangeListener(this);
			
			// Icon Pack
			dayClock4x1Icon = (ListPreference) findPreference("dayclock4x1_icon");
			dayClock4x1Icon.setOnPreferenceChangeListener(this);
			// Only the entry values are replaced here; the visible entries stay as the XML defines
			// them, so both arrays should have the same length for each row's label to match its
			// value.
			dayClock4x1Icon.setEntryValues(iconPackList);
			
			/** NIGHT CLOCK 4x1 */
			// Background
			nightClock4x1Background = (Xtended_ColourPicker_Preference) findPreference("nightclock4x1_background");
			nightClock4x1Background.setOnPreferenceChangeListener(this);
			
			// Text
			nightClock4x1Text = (Xtended_ColourPicker_Preference) findPreference("nightclock4x1_text");
			nightClock4x1Text.setOnPreferenceChangeListener(this);
			
			// Clock
			nightClock4x1Clock = (Xtended_ColourPicker_Preference) findPreference("nightclock4x1_clock");
			nightClock4x1Clock.setOnPreferenceChangeListener(this);
			
			// Icon Pack
			nightClock4x1Icon = (ListPreference) findPreference("nightclock4x1_icon");
			nightClock4x1Icon.setOnPreferenceChangeListener(this);
			nightClock4x1Icon.setEntryValues(iconPackList);
			
			/** CLOCK 4x2 */
			// Background
			clock4x2Background = (Xtended_ColourPicker_Preference) findPreference("clock4x2_background");
			clock4x2Background.setOnPreferenceChangeListener(this);
			
			// Text
			clock4x2Text = (Xtended_ColourPicker_Preference) findPreference("clock4x2_text");
			clock4x2Text.setOnPreferenceChangeListener(this);
			
			// Clock
			clock4x2Clock = (Xtended_ColourPicker_Preference) findPreference("clock4x2_clock");
			clock4x2Clock.setOnPreferenceChangeListener(this);
			
			// Icon Pack
			clock4x2Icon = (ListPreference) findPreference("clock4x2_icon");
			clock4x2Icon.setOnPreferenceChangeListener(this);
			clock4x2Icon.setEntryValues(iconPackList);
			
			/** DAY DIGITAL CLOCK */
			// Background
			dayDigitalClockBackground = (Xtended_ColourPicker_Preference) findPreference("daydigitalclock_background");
			// The digital clock groups have no icon list, so they are left out of the themed-icon
			// extension below and out of the icon blocks in refreshPreferences.
			dayDigitalClockBackground.setOnPreferenceChangeListener(this);
			
			// Text
			dayDigitalClockText = (Xtended_ColourPicker_Preference) findPreference("daydigitalclock_text");
			dayDigitalClockText.setOnPreferenceChangeListener(this);
			
			// Clock
			dayDigitalClockClock = (Xtended_ColourPicker_Preference) findPreference("daydigitalclock_clock");
			dayDigitalClockClock.setOnPreferenceChangeListener(this);
		
			/** NIGHT DIGITAL CLOCK */
			// Background
			nightDigitalClockBackground = (Xtended_ColourPicker_Preference) findPreference("nightdigitalclock_background");
			nightDigitalClockBackground.setOnPreferenceChangeListener(this);
			
			// Text
			nightDigitalClockText = (Xtended_ColourPicker_Preference) findPreference("nightdigitalclock_text");
			nightDigitalClockText.setOnPreferenceChangeListener(this);
			
			// Clock
			nightDigitalClockClock = (Xtended_ColourPicker_Preference) findPreference("nightdigitalclock_clock");
			nightDigitalClockClock.setOnPreferenceChangeListener(this);
			
			/** DAY WEATHER */
			// Background
			dayWeatherBackground = (Xtended_ColourPicker_Preference) findPreference("dayweather_background");
			dayWeatherBackground.setOnPreferenceChangeListener(this);
			
			// Text
			dayWeatherText = (Xtended_ColourPicker_Preference) findPreference("dayweather_text");
			dayWeatherText.setOnPreferenceChangeListener(this);
			
			// Icon Pack
			dayWeatherIcon = (ListPreference) findPreference("dayweather_icon");
			dayWeatherIcon.setOnPreferenceChangeListener(this);
			dayWeatherIcon.setEntryValues(iconPackList);
			
			/** NIGHT WEATHER */
			// Background
			nightWeatherBackground = (Xtended_ColourPicker_Preference) findPreference("nightweather_background");
			nightWeatherBackground.setOnPreferenceChangeListener(this);
			
			// Text
			nightWeatherText = (Xtended_ColourPicker_Preference) findPreference("nightweather_text");
			nightWeatherText.setOnPreferenceChangeListener(this);
			
			// Icon Pack
			nightWeatherIcon = (ListPreference) findPreference("nightweather_icon");
			nightWeatherIcon.setOnPreferenceChangeListener(this);
			nightWeatherIcon.setEntryValues(iconPackList);
			
			// Offer a themed icon option when the HTC theme picker activity is available
			if (AppUtils.isActivityInstalled(getActivity(),"com.htc.launcher:com.htc.themepicker.AssetBrowsingActivity")) {
				// Update ListPreference Icon Pack Entries
				CharSequence[] icon_entries = dayClock4x1Icon.getEntries();
				// The labels are copied from dayClock4x1Icon alone and then given to all five icon
				// lists, so those lists are expected to share the same XML entries.
				CharSequence[] icon_entries_new = Arrays.copyOf(icon_entries, icon_entries.length + 1);
				CharSequence[] icon_entryValues = iconPackList;
				// The values come from iconPackList rather than from a list's current values, so
				// the five-item base is extended the same way every time onCreate runs.
				CharSequence[] icon_entryValues_new = Arrays.copyOf(icon_entryValues, icon_entryValues.length + 1);

				// Set icon
				icon_entries_new[icon_entries_new.length - 1] = getString(R.string.torvevan_settings_statusbar_header_weatherinfo_icon_themed); 
				// The new value is its own index: copying the five values to length 6 leaves the
				// last slot at index 5, so it becomes "5", which keeps the value-equals-index rule
				// that refreshPreferences depends on.
				icon_entryValues_new[icon_entryValues_new.length - 1] = String.valueOf(icon_entryValues_new.length - 1);
				
				// Set the new Entry and Entries
				dayClock4x1Icon.setEntries(icon_entries_new);
				dayClock4x1Icon.setEntryValues(icon_entryValues_new);
				
				nightClock4x1Icon.setEntries(icon_entries_new);
				nightClock4x1Icon.setEntryValues(icon_entryValues_new);
				
				clock4x2Icon.setEntries(icon_entries_new);
				clock4x2Icon.setEntryValues(icon_entryValues_new);
				
				dayWeatherIcon.setEntries(icon_entries_new);
				dayWeatherIcon.setEntryValues(icon_entryValues_new);
				
				nightWeatherIcon.setEntries(icon_entries_new);
				nightWeatherIcon.setEntryValues(icon_entryValues_new);
			}
			
			// Runs once all fields are assigned, because refreshPreferences dereferences every one
			// of them.
			refreshPreferences();
		}
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		// Stays true for any preference matched below; only an unknown preference turns it false,
		// which both blocks the broadcast and tells the framework to reject the change.
		boolean ret = true;
		
		// Every branch parses this string with Integer.parseInt, so colour values and icon values
		// alike must arrive as decimal integer text; any other text throws NumberFormatException
		// out of this method.
		String value_string = value.toString();
		
		/** DAY CLOCK 4x1 */
		if (preference == dayClock4x1Background) {
			// The value goes into the settings prefs (Xtended_Settings) under its own key, separate from the
			// key of the preference itself. commit() writes it synchronously, so the value is on
			// disk before the broadcast below is sent.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_dayclock4x1_background", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == dayClock4x1Text) {
			// Colour picker branches differ only in the target key; each key is the preference key
			// with a shared prefix added.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_dayclock4x1_text", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == dayClock4x1Clock) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_dayclock4x1_clock", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == dayClock4x1Icon) {
			// For an icon list the value is the chosen entry value, for example "5" for the themed
			// option, stored here as the int 5 and read back later as a list index.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_dayclock4x1_icon", Integer.parseInt(value_string)).commit();
		}
		
		/** NIGHT CLOCK 4x1 */
		else if (preference == nightClock4x1Background) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightclock4x1_background", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == nightClock4x1Text) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightclock4x1_text", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == nightClock4x1Clock) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightclock4x1_clock", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == nightClock4x1Icon) {
			// Same index storage as the day clock icon, so the stored number must stay within the
			// night list's entry values or refreshPreferences will fall back to 4.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightclock4x1_icon", Integer.parseInt(value_string)).commit();
		}
		
		/** CLOCK 4x2 */
		else if (preference == clock4x2Background) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_clock4x2_background", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == clock4x2Text) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_clock4x2_text", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == clock4x2Clock) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_clock4x2_clock", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == clock4x2Icon) {
			// Uses the same index storage and fallback rules as the other icon lists.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_clock4x2_icon", Integer.parseInt(value_string)).commit();
		}
		
		/** DAY DIGITAL CLOCK */
		else if (preference == dayDigitalClockBackground) {
			// Digital clock groups have only colour branches, matching the three fields bound for
			// each in onCreate.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_daydigitalclock_background", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == dayDigitalClockText) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_daydigitalclock_text", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == dayDigitalClockClock) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_daydigitalclock_clock", Integer.parseInt(value_string)).commit();
		}
		
		/** NIGHT DIGITAL CLOCK */
		else if (preference == nightDigitalClockBackground) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightdigitalclock_background", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == nightDigitalClockText) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightdigitalclock_text", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == nightDigitalClockClock) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightdigitalclock_clock", Integer.parseInt(value_string)).commit();
		}
		
		/** DAY WEATHER */
		else if (preference == dayWeatherBackground) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_dayweather_background", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == dayWeatherText) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_dayweather_text", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == dayWeatherIcon) {
			// The weather icon lists share the extended entries from onCreate, so the themed value
			// 5 can be stored here too.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_dayweather_icon", Integer.parseInt(value_string)).commit();
		}
		
		/** NIGHT WEATHER */
		else if (preference == nightWeatherBackground) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightweather_background", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == nightWeatherText) {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightweather_text", Integer.parseInt(value_string)).commit();
		}
		
		else if (preference == nightWeatherIcon) {
			// Last matched branch; a preference not compared by identity above drops to the else
			// and is neither saved nor broadcast.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightweather_icon", Integer.parseInt(value_string)).commit();
		}
				
		else {
			// Returning false makes the framework discard the change for a preference this
			// fragment does not handle.
			ret = false;
		}
		
		// The broadcast goes out only after a committed write, so a receiver that rereads the
		// settings prefs sees the new value.
		if (ret) {
			// Tell Xtended to re-load settings.
			getActivity().sendBroadcast(new Intent("xtended.intent.action.SENSE"));
		}
		
		// Runs for handled and unhandled changes alike; for handled ones it reads back the value
		// just committed, so summaries and colours update right away.
		refreshPreferences();
		
		// A true result also lets the framework keep the value under the preference's own key,
		// alongside the copy written to the settings prefs.
		return ret;
	}
	
	/**
	 * Pushes the saved values from the settings prefs (Xtended_Settings) into every widget. The default passed
	 * to getInt matches the default colour set just before it, so an unset key and a reset show
	 * the same colour.
	 */
	private void refreshPreferences() {
		/** DAY CLOCK 4x1 */
		// Background
		dayClock4x1Background.setDefaultColour(-587202561);
		// The night groups use different defaults from the day groups; clock 4x2 mixes them,
		// taking its background and text defaults from the night groups and its clock default from
		// the day groups.
		dayClock4x1Background.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_dayclock4x1_background", -587202561));
		
		// Text
		dayClock4x1Text.setDefaultColour(-16777216);
		dayClock4x1Text.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_dayclock4x1_text", -16777216));
		
		// Clock
		dayClock4x1Clock.setDefaultColour(-16777216);
		dayClock4x1Clock.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_dayclock4x1_clock", -16777216));
		
		// Icon Pack
		int dayClock4x1Icon_value = 0;
		try {
			// An unset key falls back to index 4, which selects the fifth value, "4".
			dayClock4x1Icon_value = Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_dayclock4x1_icon", 4);
			// An index outside the entry values throws here, for example 5 stored while the themed
			// option was offered but no longer present when the list has only five values.
			dayClock4x1Icon.setValueIndex(dayClock4x1Icon_value);
		} catch (Throwable t) {
			// The catch accepts any Throwable and resets the list to index 4.
			dayClock4x1Icon_value = 4;
			dayClock4x1Icon.setValueIndex(dayClock4x1Icon_value);
			// Saving 4 replaces the unusable stored index, so the next refresh reads a valid value
			// and does not fall into this catch again.
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_dayclock4x1_icon", dayClock4x1Icon_value).commit();
		}
		// Set after the index so the summary shows the label of the entry actually selected,
		// including the fallback.
		dayClock4x1Icon.setSummary(dayClock4x1Icon.getEntry());
		
		/** NIGHT CLOCK 4x1 */
		// Background
		nightClock4x1Background.setDefaultColour(-805306368);
		nightClock4x1Background.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_nightclock4x1_background", -805306368));
		
		// Text
		nightClock4x1Text.setDefaultColour(-1);
		nightClock4x1Text.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_nightclock4x1_text", -1));
				
		// Clock
		nightClock4x1Clock.setDefaultColour(-1);
		nightClock4x1Clock.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_nightclock4x1_clock", -1));
		
		// Icon Pack
		int nightClock4x1Icon_value = 0;
		try {
			// Same read, validate and fallback sequence as the day clock 4x1 icon, with its own
			// key.
			nightClock4x1Icon_value = Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_nightclock4x1_icon", 4);
			nightClock4x1Icon.setValueIndex(nightClock4x1Icon_value);
		} catch (Throwable t) {
			nightClock4x1Icon_value = 4;
			nightClock4x1Icon.setValueIndex(nightClock4x1Icon_value);
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightclock4x1_icon", nightClock4x1Icon_value).commit();
		}
	    nightClock4x1Icon.setSummary(nightClock4x1Icon.getEntry());
	    
	    /** CLOCK 4x2 */
	  	// Background
	  	clock4x2Background.setDefaultColour(-805306368);
	  	// Clock 4x2 colours follow the same default-then-stored pattern, with the mixed defaults
	  	// described above.
	  	clock4x2Background.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_clock4x2_background", -805306368));
	  		
	  	// Text
	  	clock4x2Text.setDefaultColour(-1);
	  	clock4x2Text.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_clock4x2_text", -1));
	  			
	  	// Clock
	  	clock4x2Clock.setDefaultColour(-16777216);
	  	clock4x2Clock.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_clock4x2_clock", -16777216));
	  			
	  	// Icon Pack
	  	int clock4x2Icon_value = 0;
		try {
			clock4x2Icon_value = Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_clock4x2_icon", 4);
			// An out-of-range stored index falls back to 4 here just as for the clock 4x1 lists.
			clock4x2Icon.setValueIndex(clock4x2Icon_value);
		} catch (Throwable t) {
			clock4x2Icon_value = 4;
			clock4x2Icon.setValueIndex(clock4x2Icon_value);
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_clock4x2_icon", clock4x2Icon_value).commit();
		}
		clock4x2Icon.setSummary(clock4x2Icon.getEntry());
		
		/** DAY DIGITAL CLOCK */
		// Background
		dayDigitalClockBackground.setDefaultColour(-587202561);
		// The day digital clock reuses exactly the day clock 4x1 defaults for all three colours.
		dayDigitalClockBackground.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_daydigitalclock_background", -587202561));
		
		// Text
		dayDigitalClockText.setDefaultColour(-16777216);
		dayDigitalClockText.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_daydigitalclock_text", -16777216));
		
		// Clock
		dayDigitalClockClock.setDefaultColour(-16777216);
		dayDigitalClockClock.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_daydigitalclock_clock", -16777216));
	    
		/** NIGHT DIGITAL CLOCK */
		// Background
		nightDigitalClockBackground.setDefaultColour(-805306368);
		// The night digital clock matches the night clock 4x1 defaults for all three colours.
		nightDigitalClockBackground.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_nightdigitalclock_background", -805306368));
		
		// Text
		nightDigitalClockText.setDefaultColour(-1);
		nightDigitalClockText.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_nightdigitalclock_text", -1));
		
		// Clock
		nightDigitalClockClock.setDefaultColour(-1);
		nightDigitalClockClock.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_nightdigitalclock_clock", -1));
		
		/** DAY WEATHER */
		// Background
		dayWeatherBackground.setDefaultColour(-587202561);
		// The day weather background and text defaults match the other day groups; weather has no
		// clock colour.
		dayWeatherBackground.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_dayweather_background", -587202561));
		
		// Text
		dayWeatherText.setDefaultColour(-16777216);
		dayWeatherText.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_dayweather_text", -16777216));
		
		// Icon Pack
		int dayWeatherIcon_value = 0;
		try {
			dayWeatherIcon_value = Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_dayweather_icon", 4);
			// Follows the same index fallback; the blank line before the summary changes nothing.
			dayWeatherIcon.setValueIndex(dayWeatherIcon_value);
		} catch (Throwable t) {
			dayWeatherIcon_value = 4;
			dayWeatherIcon.setValueIndex(dayWeatherIcon_value);
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_dayweather_icon", dayWeatherIcon_value).commit();
		}
		
		dayWeatherIcon.setSummary(dayWeatherIcon.getEntry());
		
		/** NIGHT WEATHER */
		// Background
		nightWeatherBackground.setDefaultColour(-805306368);
		// The night weather colours reuse the night group defaults.
		nightWeatherBackground.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_nightweather_background", -805306368));
		
		// Text
		nightWeatherText.setDefaultColour(-1);
		nightWeatherText.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_nightweather_text", -1));
		
		// Icon Pack
		int nightWeatherIcon_value = 0;
		try {
			nightWeatherIcon_value = Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_widgets_nightweather_icon", 4);
			// Last icon list handled, using the same fallback to index 4 and its persisted write.
			nightWeatherIcon.setValueIndex(nightWeatherIcon_value);
		} catch (Throwable t) {
			nightWeatherIcon_value = 4;
			nightWeatherIcon.setValueIndex(nightWeatherIcon_value);
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_sense_widgets_nightweather_icon", nightWeatherIcon_value).commit();
		}
		nightWeatherIcon.setSummary(nightWeatherIcon.getEntry());
		
		// The icon lists are turned on unconditionally at the end of every refresh, so no path
		// here leaves them disabled.
		dayClock4x1Icon.setEnabled(true);
	    nightClock4x1Icon.setEnabled(true);
	    clock4x2Icon.setEnabled(true);
	    dayWeatherIcon.setEnabled(true);
	    nightWeatherIcon.setEnabled(true);
	}
	
	@Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The super result is ignored and false is always returned, so a click is never reported
        // as handled by this fragment.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return false;
    }
	
	@Override
	public void onResume() {
		// The casts require the host activity to be a ToolbarActivity; any other host throws
		// ClassCastException here.
		super.onResume();
		
		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_sense_widgets);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_sense_widgets);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);
		
		// Refreshing on resume picks up values written to the settings prefs while the screen was
		// not in the foreground.
		refreshPreferences();
	}
	
	@Override
	public void onStop() {
		// Only delegates to the superclass; no state is saved or released on stop.
		super.onStop();
	}
}
