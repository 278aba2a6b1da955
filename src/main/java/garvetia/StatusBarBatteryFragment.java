/*
 * Settings screen for the status bar battery display. It loads a preference layout and writes each
 * change into the settings store, or into system settings for the percentage text. After every
 * write, syncPreferences re-reads all stored values into the widgets, and most writes end with a
 * status bar broadcast. When the options menu is prepared, it hands the app's primary floating
 * button to a delayed StatusBarFabUpdater, which lets that button toggle the MIUI bar flag and
 * call back into syncPreferences.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Preferences.Xtended_AdvSwitch_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Seekbar_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.R;

public class StatusBarBatteryFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    private Xtended_AdvSwitch_Preference textSwitch;
    private Xtended_Seekbar_Preference heightSeekbar;
    private Xtended_Switch_Preference animSwitch;
    private ListPreference pulseList;
    private ListPreference modeList;
    private Xtended_ColourPicker_Preference staticColour;
    private Xtended_Switch_Preference autoColourSwitch;
    private Xtended_ColourPicker_Preference chargeColour;
    private Xtended_ColourPicker_Preference regularColour;
    private Xtended_ColourPicker_Preference mediumColour;
    private Xtended_ColourPicker_Preference lowColour;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is read before super.onCreate. When it is null, no preferences are loaded
        // and every field stays null, so the other callbacks depend on onCreate having run with an
        // attached activity.
        final Activity activity = getActivity();

        super.onCreate(savedInstanceState);

        if (activity != null) {
            setHasOptionsMenu(true);
            addPreferencesFromResource(R.xml.torvevan_settings_statusbar_battery);

            textSwitch = (Xtended_AdvSwitch_Preference) findPreference("text");
            textSwitch.setOnPreferenceChangeListener(this);

            heightSeekbar = (Xtended_Seekbar_Preference) findPreference("bar_height");
            heightSeekbar.setOnPreferenceChangeListener(this);
            heightSeekbar.setMaxValue(40);

            animSwitch = (Xtended_Switch_Preference) findPreference("bar_anim");

            pulseList = (ListPreference) findPreference("bar_pulse");
            pulseList.setOnPreferenceChangeListener(this);
            // The entry values are "0" and "1", so the stored int for a choice equals its index;
            // syncPreferences relies on this when it calls setValueIndex.
            pulseList.setEntryValues(new String[] { "0", "1" });

            modeList = (ListPreference) findPreference("bar_mode");
            modeList.setOnPreferenceChangeListener(this);
            // There are four modes with values "0" to "3", and each value matches its index, as
            // with the pulse list.
            modeList.setEntryValues(new String[] { "0", "1", "2", "3" });

            staticColour = (Xtended_ColourPicker_Preference) findPreference("static_colour");
            staticColour.setOnPreferenceChangeListener(this);

            // This switch and animSwitch get no change listener; onPreferenceTreeClick saves them
            // instead.
            autoColourSwitch = (Xtended_Switch_Preference) findPreference("bar_auto_colour");

            chargeColour = (Xtended_ColourPicker_Preference) findPreference("bar_auto_charging");
            chargeColour.setOnPreferenceChangeListener(this);
            // Makes the picker follow the enabled state that the preference keyed bar_auto_colour
            // grants its dependents; the other three automatic colour pickers do the same.
            this.chargeColour.setDependency("bar_auto_colour");

            regularColour = (Xtended_ColourPicker_Preference) findPreference("bar_auto_regular");
            regularColour.setOnPreferenceChangeListener(this);
            this.regularColour.setDependency("bar_auto_colour");

            mediumColour = (Xtended_ColourPicker_Preference) findPreference("bar_auto_medium");
            mediumColour.setOnPreferenceChangeListener(this);
            this.mediumColour.setDependency("bar_auto_colour");

            lowColour = (Xtended_ColourPicker_Preference) findPreference("bar_auto_low");
            lowColour.setOnPreferenceChangeListener(this);
            this.lowColour.setDependency("bar_auto_colour");

            // Runs only after every field is assigned, because syncPreferences dereferences each
            // of them.
            syncPreferences();
        }
    }

    @Override
    public void onResume() {
        // Casts the host to ToolbarActivity unchecked, so this fragment must live in that
        // activity. Setting the title on every resume also restores it after returning from
        // TextBatteryFragment, which sets its own.
        super.onResume();

        ((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable
                .torvevan_settings_statusbar_battery);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string
                .torvevan_settings_statusbar_battery);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);

        syncPreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Every handled value arrives as text and is parsed with Integer.parseInt, so non-numeric
        // input throws NumberFormatException. For example, a mode choice of "2" is stored as the
        // int 2.
        final String value = newValue.toString();
        boolean outcome = true;
        // One intent is built up front. Branches that touch the bar add the xstatusviews extra,
        // and unhandled preferences set the intent to null so nothing is sent.
        Intent intent = new Intent("xtended.intent.action.STATUSBAR");

        if (preference == heightSeekbar) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                .putInt("torvevan_settings_statusbar_battery_miuibar_height", Integer.parseInt(value))
                .commit();
            intent.putExtra("xstatusviews", true);
        } else if (preference == pulseList) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                .putInt("torvevan_settings_statusbar_battery_miuibar_pulse", Integer.parseInt(value))
                .commit();
            intent.putExtra("xstatusviews", true);
        } else if (preference == modeList) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                .putInt("torvevan_settings_statusbar_battery_miuibar_mode", Integer.parseInt(value))
                .commit();
            intent.putExtra("xstatusviews", true);
        } else if (preference == staticColour) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putInt("torvevan_settings_statusbar_battery_miuibar_static_colour", Integer.parseInt(value))
                 .commit();
            intent.putExtra("xstatusviews", true);
        } else if (preference == chargeColour) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putInt("torvevan_settings_statusbar_battery_miuibar_charge_colour", Integer.parseInt(value))
                 .commit();
            intent.putExtra("xstatusviews", true);
        } else if (preference == regularColour) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putInt("torvevan_settings_statusbar_battery_miuibar_regular_colour", Integer.parseInt(value))
                 .commit();
            intent.putExtra("xstatusviews", true);
        } else if (preference == mediumColour) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putInt("torvevan_settings_statusbar_battery_miuibar_medium_colour", Integer.parseInt(value))
                 .commit();
            intent.putExtra("xstatusviews", true);
        } else if (preference == lowColour) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putInt("torvevan_settings_statusbar_battery_miuibar_low_colour", Integer.parseInt(value))
                 .commit();
            intent.putExtra("xstatusviews", true);
        } else if (preference == textSwitch) {
            // API levels below 23 use a different system settings key; syncPreferences picks the
            // key by the same test. This branch leaves the intent without the extra, yet it is
            // still broadcast.
            if (Build.VERSION.SDK_INT < 23) {
                Settings.System.putInt(getActivity().getContentResolver(),
                    "show_status_bar_battery_percentage", textSwitch.isChecked() ? 1 : 0);
            } else {
                Settings.System.putInt(getActivity().getContentResolver(),
                    "status_bar_show_battery_percent", textSwitch.isChecked() ? 1 : 0);
            }
        } else {
            // Returning false tells the framework not to store the new value for a preference this
            // method does not handle.
            outcome = false;
            intent = null;
        }

        // commit() writes synchronously, so the value is stored before the widgets refresh and
        // before the broadcast goes out.
        syncPreferences();
        if (intent != null) getActivity().sendBroadcast(intent);
        return outcome;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean outcome = true;
        Intent intent = new Intent("xtended.intent.action.STATUSBAR");

        // Opens the text settings screen on the back stack, so Back returns here. The intent stays
        // non-null and is broadcast without the extra.
        if (preference == textSwitch) {
            // View id 1 is the container the settings fragments are placed in
            getFragmentManager().beginTransaction().replace(
                1, new TextBatteryFragment()).addToBackStack(
                null).commit();
        } else if (preference == animSwitch) {
            // Two-state preferences are saved from their checked state here rather than through
            // onPreferenceChange.
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putBoolean("torvevan_settings_statusbar_battery_miuibar_anim", animSwitch.isChecked())
                 .commit();
            intent.putExtra("xstatusviews", true);
        } else if (preference == autoColourSwitch) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putBoolean("torvevan_settings_statusbar_battery_miuibar_auto_colour", autoColourSwitch.isChecked())
                 .commit();
            intent.putExtra("xstatusviews", true);
        } else {
            outcome = false;
            intent = null;
        }

        // The broadcast precedes the sync here, the reverse of onPreferenceChange; either way the
        // value is already committed.
        if (intent != null) getActivity().sendBroadcast(intent);
        syncPreferences();
        // The superclass result is ignored; true is returned only for the three preferences
        // handled above.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return outcome;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears the menu, so this screen contributes no menu items.
        menu.clear();

        FloatingActionButton primaryFab = Main.getPrimaryFab();

        if (primaryFab != null) {
            // The updater runs 500 ms later on the UI thread through the button's message queue;
            // nothing happens if there is no primary button.
            primaryFab.postDelayed(new StatusBarFabUpdater(this, primaryFab), 500);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Package-private so FabClickListener5 can reach it through the updater. Missing keys fall
     * back to defaults; for example, a missing height gives 1 and the summary "1 px".
     */
    final void syncPreferences() {
        boolean miuiEnabled = Prefs.getSettingsPrefs(getActivity())
                                   .getBoolean("torvevan_settings_statusbar_battery_miuibar", false);

        if (Build.VERSION.SDK_INT < 23) {
            textSwitch.setChecked(Settings.System.getInt(getActivity().getContentResolver(),
                "show_status_bar_battery_percentage", 0) != 0);
        } else {
            textSwitch.setChecked(Settings.System.getInt(getActivity().getContentResolver(),
                "status_bar_show_battery_percent", 0) != 0);
        }

        // The whole MIUI bar category is enabled only while the flag toggled by the floating
        // button is set.
        findPreference("miui_bar_category").setEnabled(miuiEnabled);

        heightSeekbar.setValue(Prefs.getSettingsPrefs(getActivity()).getInt(
            "torvevan_settings_statusbar_battery_miuibar_height", 1));
        heightSeekbar.setSummary(String.valueOf(heightSeekbar.getValue() + " px"));

        animSwitch.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean(
            "torvevan_settings_statusbar_battery_miuibar_anim", false));

        // The stored int is used directly as an index into the entry values, so a stored pulse
        // outside 0..1 or a mode outside 0..3 throws ArrayIndexOutOfBoundsException.
        pulseList.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt(
            "torvevan_settings_statusbar_battery_miuibar_pulse", 0));
        // The summary shows the label of the selected entry; only the entry values are set in
        // code.
        pulseList.setSummary(pulseList.getEntry());

        modeList.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt(
            "torvevan_settings_statusbar_battery_miuibar_mode", 0));
        modeList.setSummary(modeList.getEntry());

        this.staticColour.setDefaultColour(-1);
        staticColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
            "torvevan_settings_statusbar_battery_miuibar_static_colour", -1));

        this.autoColourSwitch.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean(
            "torvevan_settings_statusbar_battery_miuibar_auto_colour", false));

        // The automatic colours default to platform holo colours resolved through CompatHelper,
        // and each picker's default matches the fallback used for its missing key.
        this.chargeColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark));
        chargeColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_battery_miuibar_charge_colour",
                CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark)));

        this.regularColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_green_light));
        regularColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_battery_miuibar_regular_colour",
                CompatHelper.getColor2(getActivity(), android.R.color.holo_green_light)));

        this.mediumColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_light));
        mediumColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_battery_miuibar_medium_colour",
                CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_light)));

        this.lowColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_red_light));
        lowColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_battery_miuibar_low_colour",
                CompatHelper.getColor2(getActivity(), android.R.color.holo_red_light)));
    }

    @Override
    public void onStop() {
        // Only delegates; every change was already committed when it was made.
        super.onStop();
    }
}
