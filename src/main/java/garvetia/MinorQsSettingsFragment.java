/*
 * Edits the tile colour, label colour and label visibility of a minor quick settings row, and
 * opens the RearrangeMinor activity to reorder it. Colour changes come through onPreferenceChange,
 * while the hide switch and the rearrange entry come through onPreferenceTreeClick. Each handled
 * action sends a STATUSBAR broadcast with the extra qs set to true, and refreshPreferences reloads
 * the three stored values into the controls.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Activities.RearrangeMinor;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class MinorQsSettingsFragment
    extends PreferenceFragment
    implements Preference.OnPreferenceChangeListener {
    private Preference rearrangePref;
    private Xtended_ColourPicker_Preference tileColourPref, labelsColourPref;
    private Xtended_Switch_Preference labelsHidePref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity activity = getActivity();
        super.onCreate(savedInstanceState);
        if (activity != null) {
            addPreferencesFromResource(R.xml.torvevan_settings_statusbar_minorqs);

            // Only the two colour pickers get change listeners; the rearrange entry and the hide
            // switch are handled as tree clicks.
            rearrangePref = findPreference("rearrange");

            tileColourPref = (Xtended_ColourPicker_Preference) findPreference("tile_colour");
            tileColourPref.setOnPreferenceChangeListener(this);
            labelsColourPref = (Xtended_ColourPicker_Preference) findPreference("labels_colour");
            labelsColourPref.setOnPreferenceChangeListener(this);
            labelsHidePref = (Xtended_Switch_Preference) findPreference("labels_hide");

            refreshPreferences();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = false;
        // Each picker's value parses as an int colour, which is stored and committed
        // synchronously.
        String stringValue = newValue.toString();
        if (preference == tileColourPref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putInt("torvevan_settings_statusbar_minorqs_colour", Integer.parseInt(stringValue))
                    .commit();
            result = true;
        } else if (preference == labelsColourPref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putInt("torvevan_settings_statusbar_minorqs_labels_colour", Integer.parseInt(stringValue))
                    .commit();
            result = true;
        }

        refreshPreferences();
        if (result) {
            getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR").putExtra("qs", true));
        }
        // Returning false for any other preference keeps it from taking the new value.
        return result;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean result = false;
        if (preference == rearrangePref) {
            Intent intent = new Intent(getActivity(), RearrangeMinor.class);
            // Launched with FLAG_ACTIVITY_NEW_TASK; result becomes true, so the broadcast below
            // also fires for this click.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            result = true;
        } else if (preference == labelsHidePref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                .putBoolean("torvevan_settings_statusbar_minorqs_labels_hide", labelsHidePref.isChecked())
                .commit();
            result = true;
        }

        if (result) {
            getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR").putExtra("qs", true));
        }

        refreshPreferences();
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return result;
    }

    /**
     * Fills the controls from storage with defaults of black tiles, white labels and labels shown;
     * it needs the fields set in onCreate.
     */
    private void refreshPreferences() {
        tileColourPref.setDefaultColour(Color.BLACK);
        tileColourPref.setColour(Prefs.getSettingsPrefs(getActivity())
               .getInt("torvevan_settings_statusbar_minorqs_colour", Color.BLACK));

        labelsColourPref.setDefaultColour(Color.WHITE);
        labelsColourPref.setColour(Prefs.getSettingsPrefs(getActivity())
               .getInt("torvevan_settings_statusbar_minorqs_labels_colour", Color.WHITE));
        labelsHidePref.setChecked(Prefs.getSettingsPrefs(getActivity())
               .getBoolean("torvevan_settings_statusbar_minorqs_labels_hide", false));

        // The label colour picker is greyed out while labels are hidden.
        labelsColourPref.setEnabled(!labelsHidePref.isChecked());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set icon, title and subtitle of the action bar
        ((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_statusbar_minorqs);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_statusbar_minorqs);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
        // Refreshing on resume picks up values stored while the screen was hidden.
        refreshPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
