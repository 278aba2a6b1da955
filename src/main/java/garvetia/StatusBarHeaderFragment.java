/*
 * Builds the status bar header settings screen, loads each widget from the settings prefs, and
 * writes user changes back to those prefs. onCreate inflates the XML, looks up every widget,
 * registers this fragment as change listener, rewrites several list value arrays and builds the
 * weather location list, then calls updateAllPreferences. updateAllPreferences is the single
 * refresh path: it rereads every key, sets values, summaries and enabled states, and ends by
 * removing options the running API level does not support. onPreferenceChange handles list and
 * colour widgets, onPreferenceTreeClick handles switches and checkboxes, and onActivityResult
 * stores App_Picker results. Each of them commits, sends the STATUSBAR broadcast when it
 * recognised the widget, and refreshes.
 */
package garvetia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.util.Arrays;

import torvevan.xtended.settings.Activities.App_Picker;
import torvevan.xtended.settings.HTCWeather.WeatherLocation;
import torvevan.xtended.settings.HTCWeather.WeatherUtility;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

/**
 * Settings screen for the status bar header. Each widget is mirrored into the settings prefs under
 * an "torvevan_settings_statusbar_header_" key, and each change broadcasts the STATUSBAR action.
 */
public class StatusBarHeaderFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    /**
     * Widget references are looked up once in onCreate; every method below assumes onCreate got
     * past its early return for a missing activity, since none of them checks for null.
     */
    private Xtended_Switch_Preference headerStyle;
    private Xtended_Switch_Preference userSwitch;

    /**
     * Enabled only while headerStyle is checked; its default colour depends on the API level, as
     * chosen in updateAllPreferences.
     */
    private Xtended_ColourPicker_Preference headerColour;
    private Xtended_Switch_Preference brightnessSwitch;
    private Xtended_ColourPicker_Preference brightnessColour;
    /**
     * Its entry values are forced to "0" to "8" in onCreate, so the chosen value string equals its
     * list index and is stored as that int.
     */
    private ListPreference statsInfo;
    private ListPreference statsInfoTypeface;
    private Xtended_ColourPicker_Preference statsInfoColour;
    private Xtended_ColourPicker_Preference statsInfoBackColour;
    private Xtended_Switch_Preference statsInfoIcon;
    /**
     * Follows the stats-info icon switch through setDependency in onCreate, not through
     * updateAllPreferences.
     */
    private Xtended_CheckBox_Preference colourIcons;

    private Xtended_ColourPicker_Preference weatherBgColour;
    /**
     * Its last entry may be dropped in onCreate, leaving four values, when the theme picker
     * activity is not installed.
     */
    private ListPreference weatherIcon;
    private Xtended_ColourPicker_Preference weatherCityColour;
    private Xtended_ColourPicker_Preference weatherCondColour;
    private Xtended_ColourPicker_Preference weatherTempColour;
    private Xtended_ColourPicker_Preference weatherHiLoColour;
    /**
     * Unlike the other lists, it stores its value string, a location code or "None", rather than
     * an index.
     */
    private ListPreference weather;

    /**
     * Holds three options until hideUnsupportedPreferences trims it to two on API 23 and up.
     */
    private ListPreference clockDisplay;
    private Xtended_ColourPicker_Preference clockColour;
    private Xtended_ColourPicker_Preference alarmColour;
    private Xtended_Switch_Preference alarmHide;
    private Xtended_ColourPicker_Preference dateColour;
    private Xtended_Switch_Preference dateHide;

    /**
     * Values 8 and 9 open App_Picker instead of being stored at once; the pick is saved in
     * onActivityResult.
     */
    private ListPreference customButton;

    @SuppressLint("ApplySharedPref")
    private void hideUnsupportedPreferences() {
        // Becomes true when the user switch should be removed: below API 21, or when the user
        // count lookup throws.
        boolean hide = false;

        // Header style - Lollipop - Appearance category
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up the style switch is turned on and taken off the screen, so the user
            // can no longer turn it off there.
            headerStyle.setChecked(true);
            ((PreferenceGroup) findPreference("header_appearance")).removePreference(headerStyle);
        } else {
            hide = true;
        }
        // Multi-user - Jelly Bean 4.2 - Appearance category
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                @SuppressLint("WrongConstant") UserManager um = (UserManager) getActivity().getSystemService(Context.USER_SERVICE);
                int uCount = um.getUserCount();
            }
        } catch (Throwable ignored) {
            // Any Throwable from getting the user service or its user count marks the user switch
            // for removal, even on API 21 and up.
            hide = true;
        }
        if (hide) ((PreferenceGroup) findPreference("header_appearance")).removePreference(userSwitch);

        // Alarm switch - Below Marshmallow - Clock category
        if (Build.VERSION.SDK_INT >= 23) {
            // Example: entries [A, B, C] with values ["0", "1", "2"] become [A, C] with ["0",
            // "1"], so the middle option disappears and stored index 1 now shows C's label. A
            // stored 2 no longer fits and is reset to 0 on the next refresh.
            CharSequence[] clockDisplayOptions = clockDisplay.getEntries();
            // This length check stops later refreshes from trimming the list again once it has two
            // entries.
            if (clockDisplayOptions.length == 3) {
                clockDisplayOptions[1] = clockDisplayOptions[2];
                clockDisplayOptions = Arrays.copyOf(clockDisplayOptions, clockDisplayOptions.length - 1);
                CharSequence[] clockDisplayOptionValues = clockDisplay.getEntryValues();
                clockDisplayOptionValues = Arrays.copyOf(clockDisplayOptionValues, clockDisplayOptionValues.length - 1);
                clockDisplay.setEntries(clockDisplayOptions);
                clockDisplay.setEntryValues(clockDisplayOptionValues);
            }
        } else {
            ((PreferenceGroup) findPreference("header_clock_category")).removePreference(alarmColour);
            ((PreferenceGroup) findPreference("header_clock_category")).removePreference(alarmHide);
        }
    }

    /**
     * Replaces the list summary with the app label only when the stored package name is non-empty
     * and still installed; otherwise the summary taken from the list entry stays.
     */
    private void setSummaryFromPackage(ListPreference preference, String key) {
        Activity context = getActivity();
        String value = Prefs.getSettingsPrefs(getActivity()).getString(key, "");
        if (!value.isEmpty() && AppUtils.isPackageInstalled(context, value)) {
            preference.setSummary(AppUtils.getAppLabel(context, value));
        }
    }

    /**
     * Works like setSummaryFromPackage but with no installed check. It runs after it, so a
     * non-empty shortcut key wins when both keys are set.
     */
    private void setSummaryFromShortcut(ListPreference preference, String key) {
        Activity context = getActivity();
        String value = Prefs.getSettingsPrefs(getActivity()).getString(key, "");
        if (!value.isEmpty()) {
            preference.setSummary(AppUtils.getShortcutLabel(context, value));
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void updateAllPreferences() {
        // Load up settings
        Prefs.clearSettingsPrefs();

        // Get and apply saved prefs
        headerStyle.setChecked(Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_statusbar_header_style", true));
        // The same value serves as picker default and as fallback when the key is missing; below
        // API 21 a different default is used.
        int headerColourDefault = -12303292;
        if (Build.VERSION.SDK_INT < 21) {
            headerColourDefault = -14869219;
        }
        headerColour.setDefaultColour(headerColourDefault);
        headerColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_colour", headerColourDefault));
        // Uses the style switch state just loaded from prefs, before hideUnsupportedPreferences
        // may force it on.
        headerColour.setEnabled(headerStyle.isChecked());

        // The user switch defaults to on from API 22 and off below it.
        boolean userSwitchDefault = false;
        if (Build.VERSION.SDK_INT >= 22) {
            userSwitchDefault = true;
        }
        userSwitch.setChecked(Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_statusbar_header_user_switch", userSwitchDefault));

        // Background colour default - black below Lollipop, transparent otherwise
        int backColourDefault = 0;
        if (Build.VERSION.SDK_INT < 21) {
            backColourDefault = -16777216;
        }

        brightnessSwitch.setChecked(Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_statusbar_header_brightness", false));
        brightnessColour.setDefaultColour(backColourDefault);
        brightnessColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_brightness_colour", backColourDefault));
        // The brightness colour can be edited only while the brightness switch is on.
        brightnessColour.setEnabled(brightnessSwitch.isChecked());

        // The stored int is used directly as the list index, valid from 0 to 8 by the values set
        // in onCreate. Option 0 means stats info is off and disables its four style widgets.
        int statsInfoOption = Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_header_statsinfo", 0);
        statsInfo.setValueIndex(statsInfoOption);
        statsInfo.setSummary(statsInfo.getEntry());
        // This local boolean hides the field of the same name for the rest of the method.
        boolean statsInfo = (statsInfoOption != 0);
        statsInfoColour.setEnabled(statsInfo);
        statsInfoBackColour.setEnabled(statsInfo);
        statsInfoIcon.setEnabled(statsInfo);
        statsInfoTypeface.setEnabled(statsInfo);
        statsInfoTypeface.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_statsinfo_typeface", 0));
        statsInfoTypeface.setSummary(statsInfoTypeface.getEntry());
        statsInfoColour.setDefaultColour(-1);
        statsInfoColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_statsinfo_colour", -1));
        statsInfoBackColour.setDefaultColour(backColourDefault);
        statsInfoBackColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_statsinfo_back_colour", backColourDefault));
        statsInfoIcon.setChecked(Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_statusbar_header_statsinfo_icon", true));
        colourIcons.setChecked(Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_statusbar_header_statsinfo_colour_icons", true));

        // The default "None" matches the value in slot 0 of the list built in onCreate; any other
        // stored code enables the weather style widgets.
        String weatherCurrent = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_header_weatherinfo", "None");
        weather.setValue(weatherCurrent);
        weather.setSummary(weather.getEntry());
        boolean weatherEnabled = !weatherCurrent.equals("None");
        // The stored icon index can exceed the list when the themed entry was dropped in onCreate.
        // setValueIndex then throws, and index 1 is used and written back so the next refresh does
        // not fail the same way.
        try {
            weatherIcon.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_header_weatherinfo_icon", 1));
        } catch (Throwable ignored) {
            weatherIcon.setValueIndex(1);
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_weatherinfo_icon", 1).commit();
        }
        weatherIcon.setSummary(weatherIcon.getEntry());
        weatherIcon.setEnabled(weatherEnabled);
        // Condition and high/low text colours share this grey default, which differs below API 21.
        int weatherGreyDefault = -3355444;
        if (Build.VERSION.SDK_INT < 21) {
            weatherGreyDefault = -7829368;
        }
        weatherBgColour.setDefaultColour(backColourDefault);
        weatherBgColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_weatherinfo_bgcolour", backColourDefault));
        weatherBgColour.setEnabled(weatherEnabled);
        weatherCityColour.setDefaultColour(-1);
        weatherCityColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_weatherinfo_citycolour", -1));
        weatherCityColour.setEnabled(weatherEnabled);
        weatherCondColour.setDefaultColour(weatherGreyDefault);
        weatherCondColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_weatherinfo_condcolour", weatherGreyDefault));
        weatherCondColour.setEnabled(weatherEnabled);
        weatherTempColour.setDefaultColour(-1);
        weatherTempColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_weatherinfo_tempcolour", -1));
        weatherTempColour.setEnabled(weatherEnabled);
        weatherHiLoColour.setDefaultColour(weatherGreyDefault);
        weatherHiLoColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_weatherinfo_hilocolour", weatherGreyDefault));
        weatherHiLoColour.setEnabled(weatherEnabled);

        // A stored index past the list, such as 2 after the API 23 trim, throws and is replaced by
        // 0 in both the widget and the prefs.
        int clockDisplayOption = Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_header_clock_display", 0);
        try {
            clockDisplay.setValueIndex(clockDisplayOption);
        } catch (Throwable ignored) {
            clockDisplay.setValueIndex(0);
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_clock_display", 0).commit();
        }
        clockDisplay.setSummary(clockDisplay.getEntry());
        // Clock colour can be edited only for display option 0, judged by the stored option read
        // above.
        boolean displayClock = (clockDisplayOption == 0);
        clockColour.setEnabled(displayClock);
        clockColour.setDefaultColour(-1);
        clockColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_clock_colour", -1));
        dateColour.setDefaultColour(-5789785);
        dateColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_date_colour", -5789785));
        dateHide.setChecked(Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_statusbar_header_date_hide", false));
        // A hidden date disables its colour picker; the alarm pair below follows the same rule.
        dateColour.setEnabled(!dateHide.isChecked());
        alarmColour.setDefaultColour(-1);
        alarmColour.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_alarm_colour", -1));
        alarmHide.setChecked(Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_statusbar_header_alarm_hide", false));
        alarmColour.setEnabled(!alarmHide.isChecked());

        customButton.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_header_custom_button", 0));
        // The entry label is set first, then the two helpers may replace it. Example: stored index
        // 8 with an installed package name shows that app's label instead of entry 8's label.
        customButton.setSummary(customButton.getEntry());
        setSummaryFromPackage(customButton, "torvevan_settings_statusbar_header_custom_button_package");
        setSummaryFromShortcut(customButton, "torvevan_settings_statusbar_header_custom_button_shortcut");


        // Hide unsupported preferences
        hideUnsupportedPreferences();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            String appName = intent.getStringExtra("full");

            // Each branch stores the picked string, sets the button index (8 for an app, 9 for a
            // shortcut) and blanks the other key, so only one of the summary helpers finds a
            // non-empty value.
            if (requestCode == 0) {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_header_custom_button_package", appName).commit();
                Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_custom_button", 8).commit();
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_header_custom_button_shortcut", "").commit();
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_header_custom_button_shortcut", appName).commit();
                Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_custom_button", 9).commit();
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_header_custom_button_package", "").commit();
            }
            // The broadcast carries the xstatusviews extra. The refresh that follows shows the
            // picked label in the button summary.
            final Intent xsv = new Intent("xtended.intent.action.STATUSBAR").putExtra("xstatusviews", true);
            getActivity().sendBroadcast(xsv);
            updateAllPreferences();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity parent = getActivity();

        super.onCreate(savedInstanceState);

        // Not attached to an activity
        if (parent == null) {
            return;
        }

        // The XML must be inflated before any findPreference call below, or each lookup finds
        // nothing.
        addPreferencesFromResource(R.xml.torvevan_settings_statusbar_header);


        // Header - header style
        headerStyle = (Xtended_Switch_Preference) findPreference("header_style");
        userSwitch = (Xtended_Switch_Preference) findPreference("user_switch");

        // Header - Colour
        headerColour = (Xtended_ColourPicker_Preference)
                findPreference("header_colour");
        headerColour.setOnPreferenceChangeListener(this);

        // Header - Brightness control
        brightnessSwitch = (Xtended_Switch_Preference)
                findPreference("brightness");
        brightnessColour = (Xtended_ColourPicker_Preference)
                findPreference("brightness_colour");
        brightnessColour.setOnPreferenceChangeListener(this);

        // Header - stats info
        statsInfo = (ListPreference) findPreference("statsinfo");
        statsInfo.setOnPreferenceChangeListener(this);
        // Each value becomes its own index as a string, and onPreferenceChange parses it back to
        // an int. The XML list must hold nine entries to match.
        statsInfo.setEntryValues(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8"});

        // Header - Stats info typeface
        statsInfoTypeface = (ListPreference) findPreference("statsinfo_typeface");
        statsInfoTypeface.setOnPreferenceChangeListener(this);

        // Header - Stats info colour
        statsInfoColour = (Xtended_ColourPicker_Preference)
                findPreference("statsinfo_colour");
        statsInfoColour.setOnPreferenceChangeListener(this);

        // Header - Stats info back colour
        statsInfoBackColour = (Xtended_ColourPicker_Preference)
                findPreference("statsinfo_back_colour");
        statsInfoBackColour.setOnPreferenceChangeListener(this);

        // Header - stats info icon
        statsInfoIcon = (Xtended_Switch_Preference)
                findPreference("statsinfo_icon");
        colourIcons = (Xtended_CheckBox_Preference) findPreference("colour_icons");
        // The checkbox follows the stats-info icon switch: it is disabled whenever that switch is
        // off.
        colourIcons.setDependency("statsinfo_icon");

        // Header - clock display
        clockDisplay = (ListPreference) findPreference("header_clock_display");
        clockDisplay.setOnPreferenceChangeListener(this);
        // Three values here; hideUnsupportedPreferences later drops the last one on API 23 and up.
        clockDisplay.setEntryValues(new String[]{"0", "1", "2"});

        // Header - clock colour
        clockColour = (Xtended_ColourPicker_Preference)
                findPreference("header_clock_colour");
        clockColour.setOnPreferenceChangeListener(this);

        // Header - alarm colour
        alarmColour = (Xtended_ColourPicker_Preference)
                findPreference("header_alarm_colour");
        alarmColour.setOnPreferenceChangeListener(this);

        // Header - alarm hide
        alarmHide = (Xtended_Switch_Preference)
                findPreference("header_alarm_hide");

        // Header - date colour
        dateColour = (Xtended_ColourPicker_Preference)
                findPreference("header_date_colour");
        dateColour.setOnPreferenceChangeListener(this);

        // Header - date hide
        dateHide = (Xtended_Switch_Preference)
                findPreference("header_date_hide");

        // Header - Custom button
        customButton = (ListPreference) findPreference("custom_button");
        customButton.setOnPreferenceChangeListener(this);
        // Twenty-four values, 0 to 23. Values 8 and 9 open the app and shortcut pickers in
        // onPreferenceChange.
        customButton.setEntryValues(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"});

        // Header - Weather info
        weatherBgColour = (Xtended_ColourPicker_Preference)
                findPreference("weatherinfo_bgcolour");
        weatherBgColour.setOnPreferenceChangeListener(this);

        weatherIcon = (ListPreference) findPreference("weatherinfo_icon");
        weatherIcon.setOnPreferenceChangeListener(this);

        CharSequence[] weatherIcons = weatherIcon.getEntries();
        // The last XML entry is relabelled as the themed choice. The five values set next assume
        // the XML holds five entries.
        weatherIcons[weatherIcons.length - 1] = getString(R.string.torvevan_settings_statusbar_header_weatherinfo_icon_themed);
        weatherIcon.setEntryValues(new String[]{"0", "1", "2", "3", "4"});
        // The component is given as package and activity joined by a colon. When it is absent, the
        // themed choice and its value are removed, leaving values "0" to "3".
        if (!AppUtils.isActivityInstalled(getActivity(), "com.htc.launcher:com.htc.themepicker.AssetBrowsingActivity")) {
            weatherIcons = Arrays.copyOf(weatherIcons, weatherIcons.length - 1);
            CharSequence[] weatherIconValues = weatherIcon.getEntryValues();
            weatherIconValues = Arrays.copyOf(weatherIconValues, weatherIconValues.length - 1);
            weatherIcon.setEntries(weatherIcons);
            weatherIcon.setEntryValues(weatherIconValues);
        }

        weatherCityColour = (Xtended_ColourPicker_Preference)
                findPreference("weatherinfo_citycolour");
        weatherCityColour.setOnPreferenceChangeListener(this);

        weatherCondColour = (Xtended_ColourPicker_Preference)
                findPreference("weatherinfo_condcolour");
        weatherCondColour.setOnPreferenceChangeListener(this);

        weatherTempColour = (Xtended_ColourPicker_Preference)
                findPreference("weatherinfo_tempcolour");
        weatherTempColour.setOnPreferenceChangeListener(this);

        weatherHiLoColour = (Xtended_ColourPicker_Preference)
                findPreference("weatherinfo_hilocolour");
        weatherHiLoColour.setOnPreferenceChangeListener(this);

        weather = (ListPreference) findPreference("weatherinfo");
        weather.setOnPreferenceChangeListener(this);
        try {
            // Saved locations are fetched for each listed package. Any Throwable from this lookup
            // or from building the table removes the whole weather category.
            String[] weatherPackages = {"com.htc.htclocationservice", "com.htc.elroy.Weather"};
            WeatherLocation[] weatherLocations = WeatherUtility.getLocationsForApps(getActivity().getContentResolver(), weatherPackages);
            // Row 0 holds labels and row 1 holds values. Slot 0 is always the "None" choice, so
            // usable locations fill the slots from 1 on. Two usable locations give arrays of length 3.
            String[][] weatherTmp = new String[2][weatherLocations.length + 1];

            weatherTmp[0][0] = getActivity().getString(R.string.torvevan_settings_statusbar_header_weatherinfo_none);
            weatherTmp[1][0] = "None";

            String currentLoc = getActivity().getString(R.string.torvevan_settings_statusbar_header_weatherinfo_current);
            int count = 1;

            for (int i = 0; i < weatherLocations.length; i++) {
                try {
                    String name = weatherLocations[i].getName();
                    String code = weatherLocations[i].getCode();
                    // Only the first location, and only when it comes from the first listed
                    // package, becomes the current-location entry. Its name gets the current label
                    // in brackets, or becomes just that label when blank, and its code is forced
                    // to "Current".
                    if (i == 0 && "com.htc.htclocationservice".equals(weatherLocations[i].getApp())) {
                        if (name != null && !name.isEmpty()) {
                            name += " (" + currentLoc + ")";
                        } else name = currentLoc;
                        code = "Current";
                    }

                    // Entries with a null or empty name or code are skipped without leaving a gap,
                    // since count grows only for kept entries. Example: two locations, the second
                    // with an empty code, give count 2, labels [none label, "X (current label)"]
                    // and values ["None", "Current"].
                    if (name != null && code != null && !name.isEmpty() && !code.isEmpty()) {
                        weatherTmp[0][count] = name;
                        weatherTmp[1][count] = code;
                        count++;
                    }
                } catch (Exception e) {
                    // A failure on one location is logged and that location skipped; the rest are
                    // still added.
                    Log.e("WEATHER", e.toString());
                }
            }

            // Copying to count drops the slots left null by skipped locations, so labels and
            // values keep the same length.
            weather.setEntries(Arrays.copyOf(weatherTmp[0], count));
            weather.setEntryValues(Arrays.copyOf(weatherTmp[1], count));
        } catch (Throwable e) {
            Log.e("WEATHER", e.toString());
            getPreferenceScreen().removePreference(findPreference("weatherinfo_category"));
        }

        // Refreshes once all widgets exist and the list arrays are final.
        updateAllPreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Intent i = new Intent("xtended.intent.action.STATUSBAR");
        final String strValue = newValue.toString();
        // Returning false for widgets not listed tells the preference framework to reject the new
        // value.
        boolean handled = true;

        if (preference == clockDisplay) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_clock_display",
                    Integer.parseInt(strValue)).commit();
        } else if (preference == clockColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_clock_colour",
                    Integer.parseInt(strValue)).commit();
        } else if (preference == alarmColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_alarm_colour",
                    Integer.parseInt(strValue)).commit();
        } else if (preference == brightnessColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_brightness_colour",
                    Integer.parseInt(strValue)).commit();
            i.putExtra("xsviews", true);
        } else if (preference == dateColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_date_colour",
                    Integer.parseInt(strValue)).commit();
        } else if (preference == statsInfoTypeface) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_statsinfo_typeface",
                    Integer.parseInt(strValue)).commit();
            i.putExtra("xsviews", true);
        } else if (preference == statsInfo) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_statsinfo",
                    Integer.parseInt(strValue)).commit();
            i.putExtra("xsviews", true);
        } else if (preference == statsInfoColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_statsinfo_colour",
                    Integer.parseInt(strValue)).commit();
            i.putExtra("xsviews", true);
        } else if (preference == statsInfoBackColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_statsinfo_back_colour",
                    Integer.parseInt(strValue)).commit();
        } else if (preference == headerColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_colour",
                    Integer.parseInt(strValue)).commit();
            i.putExtra("xsviews", true);
        } else if (preference == weather) {
            Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_header_weatherinfo", strValue).commit();
            i.putExtra("xsviews", true);
        } else if (preference == weatherBgColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_weatherinfo_bgcolour", Integer.parseInt(strValue)).commit();
            i.putExtra("xsviews", true);
        } else if (preference == weatherIcon) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_weatherinfo_icon", Integer.parseInt(strValue)).commit();
            i.putExtra("xsviews", true);
        } else if (preference == weatherCityColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_weatherinfo_citycolour", Integer.parseInt(strValue)).commit();
            i.putExtra("xsviews", true);
        } else if (preference == weatherCondColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_weatherinfo_condcolour", Integer.parseInt(strValue)).commit();
            i.putExtra("xsviews", true);
        } else if (preference == weatherTempColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_weatherinfo_tempcolour", Integer.parseInt(strValue)).commit();
            i.putExtra("xsviews", true);
        } else if (preference == weatherHiLoColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_weatherinfo_hilocolour", Integer.parseInt(strValue)).commit();
            i.putExtra("xsviews", true);
        } else if (preference == customButton) {
            // Values 8 and 9 start App_Picker and store nothing yet; the pick is saved in
            // onActivityResult. The broadcast still goes out here, with no extra.
            int customButtonSetting = Integer.parseInt(strValue);

            if (8 == customButtonSetting) {
                Intent intent = new Intent(getActivity(), App_Picker.class);
                startActivityForResult(intent, 0);
            } else if (9 == customButtonSetting) {
                Intent intent = new Intent(getActivity(), App_Picker.class);
                intent.putExtra("shortcut", true);
                startActivityForResult(intent, 1);
            } else {
                // Any other value clears both the package and shortcut keys, so the summary falls
                // back to the list entry label.
                Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_header_custom_button",
                        customButtonSetting).commit();
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_header_custom_button_package", "").commit();
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_header_custom_button_shortcut", "").commit();
                i.putExtra("xstatusviews", true);
            }
        } else {
            handled = false;
            // Unknown widgets send no broadcast.
            i = null;
        }

        // Update settings
        updateAllPreferences();

        // Send broadcast to update status bar
        if (i != null) {
            getActivity().sendBroadcast(i);
        }

        return handled;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        boolean handled = true;
        Intent i = new Intent("xtended.intent.action.STATUSBAR");

        if (preference == dateHide) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_header_date_hide",
                    dateHide.isChecked()).commit();
        } else if (preference == alarmHide) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_header_alarm_hide",
                    alarmHide.isChecked()).commit();
        } else if (preference == statsInfoIcon) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_header_statsinfo_icon",
                    statsInfoIcon.isChecked()).commit();
            i.putExtra("xsviews", true);
        } else if (preference == colourIcons) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_header_statsinfo_colour_icons",
                    colourIcons.isChecked()).commit();
            i.putExtra("xsviews", true);
        } else if (preference == brightnessSwitch) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_header_brightness",
                    brightnessSwitch.isChecked()).commit();
            i.putExtra("xsviews", true);
        } else if (preference == headerStyle) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_header_style",
                    headerStyle.isChecked()).commit();
        } else if (preference == userSwitch) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_header_user_switch",
                    userSwitch.isChecked()).commit();
        } else {
            // Other clicks commit nothing, send no broadcast and report not handled, but still
            // refresh and reach the superclass.
            handled = false;
            i = null;
        }

        // Send broadcast to update status bar
        if (i != null) {
            getActivity().sendBroadcast(i);
        }

        // Update settings
        updateAllPreferences();

        // Called after the refresh, so the superclass sees widgets already reloaded from prefs.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_statusbar_header);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_statusbar_header);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);

        updateAllPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
