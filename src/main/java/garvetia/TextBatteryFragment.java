/*
 * Sub-screen for the battery percentage text, opened from the battery fragment. It saves colour
 * picks through onPreferenceChange and switch states through onPreferenceTreeClick into the
 * settings store. syncPreferences re-reads everything after each write and on resume. Unlike the
 * bar screen, it sends no status bar broadcast, and it disables the manual text colour while
 * automatic colouring is on.
 */
package garvetia;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.R;

public class TextBatteryFragment extends PreferenceFragment implements DialogInterface.OnClickListener, Preference.OnPreferenceChangeListener {
    private Xtended_ColourPicker_Preference textColour;
    private Xtended_Switch_Preference autoColourSwitch;
    private Xtended_Switch_Preference chargeAnimSwitch;
    private Xtended_CheckBox_Preference specificHideCheck;
    private Xtended_ColourPicker_Preference chargeColour;
    private Xtended_ColourPicker_Preference regularColour;
    private Xtended_ColourPicker_Preference mediumColour;
    private Xtended_ColourPicker_Preference lowColour;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in the bar screen, a null activity leaves every field null, yet syncPreferences,
        // called from the other callbacks, dereferences them all.
        final Activity activity = getActivity();

        super.onCreate(savedInstanceState);

        if (activity != null) {
            setHasOptionsMenu(true);
            addPreferencesFromResource(R.xml.torvevan_settings_statusbar_battery_text);

            textColour = (Xtended_ColourPicker_Preference) findPreference("text_colour");
            textColour.setOnPreferenceChangeListener(this);

            // The two switches and the check box get no change listener; onPreferenceTreeClick
            // stores them.
            autoColourSwitch = (Xtended_Switch_Preference) findPreference("text_auto_colour");

            chargeAnimSwitch = (Xtended_Switch_Preference) findPreference("text_charge_anim");

            specificHideCheck = (Xtended_CheckBox_Preference) findPreference("text_specific_hide");

            chargeColour = (Xtended_ColourPicker_Preference) findPreference("text_auto_charging");
            chargeColour.setOnPreferenceChangeListener(this);
            // Each automatic colour picker follows the enabled state granted by the preference
            // keyed text_auto_colour.
            this.chargeColour.setDependency("text_auto_colour");

            regularColour = (Xtended_ColourPicker_Preference) findPreference("text_auto_regular");
            regularColour.setOnPreferenceChangeListener(this);
            this.regularColour.setDependency("text_auto_colour");

            mediumColour = (Xtended_ColourPicker_Preference) findPreference("text_auto_medium");
            mediumColour.setOnPreferenceChangeListener(this);
            this.mediumColour.setDependency("text_auto_colour");

            lowColour = (Xtended_ColourPicker_Preference) findPreference("text_auto_low");
            lowColour.setOnPreferenceChangeListener(this);
            this.lowColour.setDependency("text_auto_colour");

            syncPreferences();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unlike the bar screen, this uses the compat action bar and tolerates its absence.
        ActionBarCompat actionBar = ((ToolbarActivity) getActivity()).getActionBarCompat();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.torvevan_settings_statusbar_battery);
            actionBar.setTitle(R.string.torvevan_settings_statusbar_battery_text);
            actionBar.setSubtitle((CharSequence) null);
        }
        // Re-reading on resume picks up values stored while the screen was hidden.
        syncPreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Colours arrive as text and are parsed as decimal ints; a non-numeric value throws
        // NumberFormatException before anything is stored.
        final String value = newValue.toString();
        boolean outcome = true;

        if (preference == textColour) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putInt("torvevan_settings_statusbar_battery_text_colour", Integer.parseInt(value))
                 .commit();
        } else if (preference == chargeColour) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putInt("torvevan_settings_statusbar_battery_text_charge_colour", Integer.parseInt(value))
                 .commit();
        } else if (preference == regularColour) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putInt("torvevan_settings_statusbar_battery_text_regular_colour", Integer.parseInt(value))
                 .commit();
        } else if (preference == mediumColour) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putInt("torvevan_settings_statusbar_battery_text_medium_colour", Integer.parseInt(value))
                 .commit();
        } else if (preference == lowColour) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putInt("torvevan_settings_statusbar_battery_text_low_colour", Integer.parseInt(value))
                 .commit();
        } else {
            // Returning false keeps the framework from storing a change to a preference this
            // method does not handle.
            outcome = false;
        }
        // Runs for handled and unhandled preferences alike, so the widgets show the committed
        // values afterwards.
        syncPreferences();
        return outcome;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean outcome = true;

        // Each switch is saved from its checked state at click time. These keys match the ones
        // read in syncPreferences, so renaming a key means changing both places.
        if (preference == autoColourSwitch) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putBoolean("torvevan_settings_statusbar_battery_text_auto_colour", autoColourSwitch.isChecked())
                 .commit();
        } else if (preference == chargeAnimSwitch) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putBoolean("torvevan_settings_statusbar_battery_text_charge_anim", chargeAnimSwitch.isChecked())
                 .commit();
        } else if (preference == specificHideCheck) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                 .putBoolean("torvevan_settings_statusbar_battery_text_specific_hide", specificHideCheck.isChecked())
                 .commit();
        } else {
            outcome = false;
        }

        syncPreferences();
        // The superclass result is discarded; only the three handled preferences report true.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return outcome;
    }

    /**
     * Sets each widget from the store, giving every colour the same fallback as its widget
     * default; for example, a missing text colour key gives -1 for both.
     */
    private void syncPreferences() {
        this.textColour.setDefaultColour(-1);
        textColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_battery_text_colour", -1));
        
        this.autoColourSwitch.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean(
            "torvevan_settings_statusbar_battery_text_auto_colour", false));

        this.specificHideCheck.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean(
            "torvevan_settings_statusbar_battery_text_specific_hide", false));

        this.chargeAnimSwitch.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean(
            "torvevan_settings_statusbar_battery_text_charge_anim", false));

        // The automatic text colours share the bar screen's holo defaults: dark green for
        // charging, light green for regular, light orange for medium and light red for low.
        this.chargeColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark));
        chargeColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_battery_text_charge_colour",
                CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark)));

        this.regularColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_green_light));
        regularColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_battery_text_regular_colour",
                CompatHelper.getColor2(getActivity(), android.R.color.holo_green_light)));

        this.mediumColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_light));
        mediumColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_battery_text_medium_colour",
                CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_light)));

        this.lowColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_red_light));
        lowColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_battery_text_low_colour",
                CompatHelper.getColor2(getActivity(), android.R.color.holo_red_light)));

        // The manual text colour is editable only while automatic colouring is off. This is set by
        // hand rather than through a dependency, so it updates only when syncPreferences runs.
        textColour.setEnabled(!autoColourSwitch.isChecked());

        // Below API 21, the hide option is removed from the battery_text group on every sync; the
        // field keeps its reference and is still set above.
        if (Build.VERSION.SDK_INT < 21) {
            ((PreferenceGroup) findPreference("battery_text")).removePreference(specificHideCheck);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
