/*
 * Edits the lockscreen settings: AOSP style, operator text and colour, weather icon style, date
 * and time items, and switches that lead to sub-screens. Every value is written straight into the
 * shared preferences from Prefs.getSettingsPrefs, and every change or click ends with an
 * xtended.intent.action.STATUSBAR broadcast and a call to loadSettings. loadSettings rebuilds the
 * rows from preferences and finally calls hideUnsupportedPreferences, which removes rows based on
 * installed packages, the Sense version and the Android version. Clicks on clock, battery,
 * gestures, shortcuts, notifications and dot view replace this fragment with a sub-screen fragment
 * on the back stack.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import java.util.Arrays;
import java.util.HashSet;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_AdvSwitch_Preference;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class LockscreenSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    /**
     * aospStyle drives the enabled state of several other rows, so loadSettings sets it before
     * anything that reads it.
     */
    private Xtended_Switch_Preference aospStyle, aospWidgets, aospCamera, hideOperatorText, maximizeWidgets;
    private EditTextPreference operatorText;
    private Xtended_ColourPicker_Preference operatorColour;
    private ListPreference weatherIcon;
    private MultiSelectListPreference datetime;
    /**
     * These advanced switches handle two events: a value change stores the flag, while a click on
     * the row opens that feature's sub-screen.
     */
    private Xtended_AdvSwitch_Preference shortcuts, notifications, dotView, gestures;
    private Xtended_CheckBox_Preference quickUnlock;
    private Preference clock, battery;

    /**
     * Runs at the end of every loadSettings, after aospStyle holds its final checked state,
     * because the shortcuts row reads it.
     */
    private void hideUnsupportedPreferences() {
        if (!AppUtils.isPackageInstalled(getActivity(), "com.htc.dotmatrix")) {
            ((PreferenceGroup) findPreference("custom_category")).removePreference(dotView);
        }

        // The Sense version string is parsed as a float, so for example "5.5" removes the gestures
        // row and "6.0" keeps it.
        if (Float.valueOf(AppUtils.getSenseVersion()) < 6.0F) {
            ((PreferenceGroup) findPreference("custom_category")).removePreference(gestures);
        }

        // From Lollipop on, the notification, AOSP widget and AOSP camera rows are removed and the
        // clock and battery sub-screens stay; before Lollipop the clock and battery rows are
        // removed instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((PreferenceGroup) findPreference("custom_category")).removePreference(notifications);
            ((PreferenceGroup) findPreference("appearance_category")).removePreference(aospWidgets);
            ((PreferenceGroup) findPreference("appearance_category")).removePreference(aospCamera);

            shortcuts.setEnabled(!aospStyle.isChecked());

            // On Lollipop MR1 only, the stored AOSP style is forced to false and its switch
            // removed, so that setting cannot be turned on there.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_aosp_style", false).commit();
                ((PreferenceGroup) findPreference("appearance_category")).removePreference(aospStyle);
            }
        }
        else {
            ((PreferenceGroup) findPreference("appearance_category")).removePreference(clock);
            ((PreferenceGroup) findPreference("appearance_category")).removePreference(battery);
        }
    }

    /**
     * The order matters: aospStyle is set first because the weather icon, gestures and dot view
     * rows are enabled only while it is unchecked.
     */
    private void loadSettings() {
        aospStyle.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_lockscreen_aosp_style", false));
        // Without the com.htc.lockscreen package the switch is shown checked and locked, but the
        // stored preference is left as it was.
        if (!AppUtils.isPackageInstalled(getActivity(), "com.htc.lockscreen")) {
            aospStyle.setChecked(true);
            aospStyle.setEnabled(false);
        }
        aospWidgets.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_lockscreen_aosp_widgets", false));
        aospCamera.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_lockscreen_aosp_camera", false));
        operatorText.setText(Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_lockscreen_operator_text", ""));
        hideOperatorText.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_lockscreen_hide_operator_text", false));
        // The operator text and its colour are disabled while the text is hidden.
        operatorText.setEnabled(!hideOperatorText.isChecked());
        operatorColour.setDefaultColour(Color.WHITE);
        operatorColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_lockscreen_operator_text_colour", Color.WHITE));
        operatorColour.setEnabled(!hideOperatorText.isChecked());
        // The stored string is the toString of the selected Set. For example {time, date} is
        // stored as "[time, date]", and stripping the brackets and splitting on ", " gives back
        // time and date. An empty string leaves the current selection as it is.
        String DateAndTimeStrings = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_lockscreen_datetime", "");
        if (!DateAndTimeStrings.isEmpty()) {
            datetime.setValues(new HashSet<>(Arrays.asList(DateAndTimeStrings.replace("[", "").replace("]", "").split(", "))));
        }
        // The stored int is used as an index into the entries, defaulting to 4. An index outside
        // the entry array makes setValueIndex throw, so the catch selects index 4 and writes 4
        // back.
        try {
            weatherIcon.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_lockscreen_weather_icon", 4));
        }
        catch (Throwable t) {
            weatherIcon.setValueIndex(4);
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_weather_icon", 4).commit();
        }
        // The summary shows the label of the selected entry rather than its value.
        weatherIcon.setSummary(weatherIcon.getEntry());
        weatherIcon.setEnabled(!aospStyle.isChecked());
        dotView.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_lockscreen_custom_dotview", false));
        gestures.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_lockscreen_gestures_enable", false));
        notifications.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_lockscreen_custom_notifications", false));
        shortcuts.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_lockscreen_shortcuts", false));
        gestures.setEnabled(!aospStyle.isChecked());
        quickUnlock.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_lockscreen_quick_unlock", false));
        maximizeWidgets.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_lockscreen_maximize_widgets", false));

        dotView.setEnabled(!aospStyle.isChecked());

        hideUnsupportedPreferences();
    }

    /**
     * The activity is read before super.onCreate, and when there is none the rows are never looked
     * up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        super.onCreate(savedInstanceState);
        if (activity != null) {
            addPreferencesFromResource(R.xml.torvevan_settings_lockscreen);

            aospStyle = (Xtended_Switch_Preference) findPreference("aosp");

            clock = findPreference("clock");
            battery = findPreference("battery");

            aospWidgets = (Xtended_Switch_Preference) findPreference("aosp_widgets");
            aospCamera = (Xtended_Switch_Preference) findPreference("aosp_camera");

            operatorText = (EditTextPreference) findPreference("optext"); operatorText.setOnPreferenceChangeListener(this);
            operatorColour = (Xtended_ColourPicker_Preference) findPreference("opcolour"); operatorColour.setOnPreferenceChangeListener(this);
            hideOperatorText = (Xtended_Switch_Preference) findPreference("ophide");

            quickUnlock = (Xtended_CheckBox_Preference) findPreference("quick_unlock");
            maximizeWidgets = (Xtended_Switch_Preference) findPreference("maximize");

            weatherIcon = (ListPreference) findPreference("weather_icon"); weatherIcon.setOnPreferenceChangeListener(this);
            // Entry values are their own indices, so the int stored in onPreferenceChange can be
            // used directly as an index by setValueIndex in loadSettings.
            weatherIcon.setEntryValues(new String[]{
                    "0", "1", "2", "3", "4"
            });
            // When that theme picker activity exists, a themed option is appended. Copying to
            // length 6 and setting the last value to String.valueOf(5) keeps every value equal to
            // its index.
            if (AppUtils.isActivityInstalled(getActivity(), "com.htc.launcher:com.htc.themepicker.AssetBrowsingActivity")) {
                CharSequence[] entries = weatherIcon.getEntries();
                entries = Arrays.copyOf(entries, entries.length + 1);
                CharSequence[] entryValues = weatherIcon.getEntryValues();
                entryValues = Arrays.copyOf(entryValues, entryValues.length + 1);

                entries[entries.length - 1] = getString(R.string.torvevan_settings_statusbar_header_weatherinfo_icon_themed);
                entryValues[entryValues.length - 1] = String.valueOf(entryValues.length - 1);

                weatherIcon.setEntries(entries);
                weatherIcon.setEntryValues(entryValues);
            }

            datetime = (MultiSelectListPreference) findPreference("datetime");
            datetime.setOnPreferenceChangeListener(this);
            // These four values are the tokens that the datetime preference stores and parses back
            // in loadSettings.
            datetime.setEntryValues(new String[]{
                    "time", "ampm", "date", "info"
            });

            shortcuts = (Xtended_AdvSwitch_Preference) findPreference("lsshortcuts"); shortcuts.setOnPreferenceChangeListener(this);
            notifications = (Xtended_AdvSwitch_Preference) findPreference("lsnotifications"); notifications.setOnPreferenceChangeListener(this);
            dotView = (Xtended_AdvSwitch_Preference) findPreference("lsdotview"); dotView.setOnPreferenceChangeListener(this);
            gestures = (Xtended_AdvSwitch_Preference) findPreference("lsgestures"); gestures.setOnPreferenceChangeListener(this);

            // The AOSP widget and camera switches follow the aosp switch through the framework's
            // dependency mechanism.
            aospWidgets.setDependency("aosp");
            aospCamera.setDependency("aosp");

            loadSettings();
        }
    }

    /**
     * Text and list values are stored from objValue.toString(): for example a weather icon choice
     * of "5" is stored as 5, and a colour of Color.WHITE arrives as "-1". The advanced switches
     * store isChecked() instead of objValue. Returning true lets the framework accept the value,
     * and any other preference returns false.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        final boolean result;
        String newValue = objValue.toString();

        if (preference == operatorText) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_operator_text", newValue).commit();
        } else if (preference == operatorColour) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_operator_text_colour", Integer.parseInt(newValue)).commit();
        } else if (preference == weatherIcon) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_weather_icon", Integer.parseInt(newValue)).commit();
        } else if (preference == datetime) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_datetime", newValue).commit();
        } else if (preference == gestures) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_gestures_enable", gestures.isChecked()).commit();
        } else if (preference == shortcuts) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_shortcuts", shortcuts.isChecked()).commit();
            // Shortcut changes also send the launcher bar broadcast in addition to the status bar
            // broadcast below.
            getActivity().sendBroadcast(new Intent("com.htc.launcher.intent.LAUNCHER_BAR_CHANGED"));
        } else if (preference == notifications) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_custom_notifications", notifications.isChecked()).commit();
        } else if (preference == dotView) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_custom_dotview", dotView.isChecked()).commit();
        } else {
            result = false;
        }

        // Sent after every change, including unhandled ones, before the screen is reloaded.
        getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));

        loadSettings();
        return result;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final boolean result;

        // Stores the new style, then ends the com.android.systemui process with pkill from the
        // busybox binary in this app's files directory; any failure to run it is ignored.
        if (preference == aospStyle) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_aosp_style", aospStyle.isChecked()).commit();
            try {
                ShellUtils.runCommand(getActivity().getFilesDir().getPath() + "/busybox pkill com.android.systemui");
            } catch (Exception e) {
            }
        } else if (preference == clock) {
            result = true;
            // Sub-screens replace this fragment on the back stack, so Back returns here and
            // onResume reloads the settings.
            getFragmentManager().beginTransaction().replace(1, new ClockSettingsFragment()).addToBackStack(null).commit();
        } else if (preference == battery) {
            result = true;
            getFragmentManager().beginTransaction().replace(1, new BatterySettingsFragment()).addToBackStack(null).commit();
        } else if (preference == hideOperatorText) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_hide_operator_text", hideOperatorText.isChecked()).commit();
        } else if (preference == aospWidgets) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_aosp_widgets", aospWidgets.isChecked()).commit();
        } else if (preference == aospCamera) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_aosp_camera", aospCamera.isChecked()).commit();
        } else if (preference == maximizeWidgets) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_maximize_widgets", maximizeWidgets.isChecked()).commit();
        } else if (preference == quickUnlock) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_quick_unlock", quickUnlock.isChecked()).commit();
        } else if (preference == gestures) {
            result = true;
            getFragmentManager().beginTransaction().replace(1, new LockscreenGesturesFragment()).addToBackStack(null).commit();
        } else if (preference == shortcuts) {
            result = true;
            getFragmentManager().beginTransaction().replace(1, new LockscreenShortcutsFragment()).addToBackStack(null).commit();
        } else if (preference == notifications) {
            result = true;
            getFragmentManager().beginTransaction().replace(1, new LockscreenNotificationsFragment()).addToBackStack(null).commit();
        } else if (preference == dotView) {
            result = true;
            getFragmentManager().beginTransaction().replace(1, new DotViewSettingsFragment()).addToBackStack(null).commit();
        } else {
            result = false;
        }

        getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));

        loadSettings();
        // The framework's click handling runs after loadSettings, and this method returns its own
        // result, not the superclass's.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so that changes made in a sub-screen show up when the user
        // returns here.
        loadSettings();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
