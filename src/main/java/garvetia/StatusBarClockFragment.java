/*
 * Builds the status bar clock settings screen entirely in code and mirrors each control to an int
 * or boolean key in the store returned by Prefs.getSettingsPrefs. onCreate creates the controls
 * and calls loadSettings, which copies the stored values back into the widgets and sets which
 * dependent ones are enabled. List and colour edits arrive in onPreferenceChange, and the seconds
 * checkbox arrives in onPreferenceTreeClick. Both write with commit, reload the screen and, when
 * something was stored, send the xtended.intent.action.STATUSBAR broadcast. onResume sets the
 * toolbar header and reloads again.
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
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class StatusBarClockFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    // Preferences
    private ListPreference displayPreference;
    private Xtended_ColourPicker_Preference colourPreference;
    private ListPreference ampmPreference;
    private Xtended_CheckBox_Preference secondsPreference;
    private ListPreference typefacePreference;

    /**
     * Must run only after onCreate has built the controls, since every field is dereferenced. The
     * stored int is used directly as a list index, which works because each list's entry values
     * are "0", "1"... in index order. For example, a stored display of 2 selects entry value "2",
     * and choosing that entry again parses back to 2.
     */
    private void loadSettings() {
        final int display = Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_clock_display", 0);

        // A display value of 3 disables the colour, AM/PM, seconds and typeface controls, and any
        // other value enables them. The state is recomputed on every reload.
        this.colourPreference.setEnabled(display != 3);
        this.ampmPreference.setEnabled(display != 3);
        this.secondsPreference.setEnabled(display != 3);
        this.typefacePreference.setEnabled(display != 3);

        this.displayPreference.setValueIndex(display);
        // getEntry returns the label of the selected value, so the summary shows the current
        // choice.
        this.displayPreference.setSummary(this.displayPreference.getEntry());

        this.colourPreference.setDefaultColour(0xffffffff);
        this.colourPreference.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_clock_colour", 0xffffffff));

        // AM/PM defaults to index 1, not 0, when nothing is stored.
        this.ampmPreference.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_clock_ampm", 1));
        this.ampmPreference.setSummary(this.ampmPreference.getEntry());

        this.secondsPreference.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean(
                "torvevan_settings_statusbar_clock_seconds", false));

        this.typefacePreference.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_clock_typeface", 0));
        this.typefacePreference.setSummary(this.typefacePreference.getEntry());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is captured before super.onCreate. When it is null, no controls are built
        // and loadSettings is not called.
        final Activity activity = getActivity();
        super.onCreate(savedInstanceState);

        if (activity != null) {
            // The screen is attached first and the category is added to it before any child, so
            // each child joins a hierarchy that already has a preference manager.
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(activity));

            final PreferenceCategory clockCategory = new PreferenceCategory(activity);
            clockCategory.setTitle(R.string.torvevan_settings_statusbar_clock_category_clock);
            getPreferenceScreen().addPreference(clockCategory);

            this.displayPreference = new ListPreference(activity);
            this.displayPreference.setOnPreferenceChangeListener(this);
            this.displayPreference.setTitle(R.string.torvevan_settings_statusbar_clock_display);
            this.displayPreference.setEntries(R.array.torvevan_settings_statusbar_clock_display_entries);
            this.displayPreference.setEntryValues(new String[]{
                    "0", "1", "2", "3"
            });
            clockCategory.addPreference(this.displayPreference);

            this.colourPreference = new Xtended_ColourPicker_Preference(activity);
            this.colourPreference.setOnPreferenceChangeListener(this);
            this.colourPreference.setTitle(R.string.torvevan_settings_statusbar_clock_colour);
            this.colourPreference.setSummary(R.string.torvevan_settings_statusbar_clock_colour_summary);
            clockCategory.addPreference(this.colourPreference);

            ampmPreference = new ListPreference(activity);
            ampmPreference.setOnPreferenceChangeListener(this);
            ampmPreference.setTitle(R.string.torvevan_settings_statusbar_clock_ampm);
            ampmPreference.setEntries(R.array.torvevan_settings_statusbar_clock_ampm_entries);
            ampmPreference.setEntryValues(new String[]{
                    "0", "1", "2"
            });
            clockCategory.addPreference(ampmPreference);

            // The seconds checkbox gets no change listener; its taps are handled in
            // onPreferenceTreeClick.
            this.secondsPreference = new Xtended_CheckBox_Preference(activity);
            this.secondsPreference.setTitle(R.string.torvevan_settings_statusbar_clock_seconds);
            this.secondsPreference.setSummary(R.string.torvevan_settings_statusbar_clock_seconds_summary);
            clockCategory.addPreference(this.secondsPreference);

            typefacePreference = new ListPreference(activity);
            typefacePreference.setOnPreferenceChangeListener(this);
            typefacePreference.setTitle(R.string.torvevan_settings_statusbar_clock_typeface);
            typefacePreference.setEntries(R.array.torvevan_settings_typeface_entries);
            typefacePreference.setEntryValues(new String[]{
                    "0", "1", "2", "3"
            });
            clockCategory.addPreference(typefacePreference);

            loadSettings();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String value = newValue.toString();
        boolean changed = true;

        if (preference == this.displayPreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_clock_display",
                    Integer.parseInt(value)).commit();

        } else if (preference == this.colourPreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_clock_colour",
                    Integer.parseInt(value)).commit();

        } else if (preference == ampmPreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_clock_ampm",
                    Integer.parseInt(value)).commit();

        } else if (preference == typefacePreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_clock_typeface", Integer.parseInt(value)).commit();

        } else {
            changed = false;
        }

        // The screen reloads even when nothing was stored, so summaries and enabled state follow
        // the new value. For example, switching display to "3" greys out the four dependent
        // controls at once.
        loadSettings();

        if (changed) {
            getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
        }
        return changed;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean changed = true;

        if (preference == this.secondsPreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
                    "torvevan_settings_statusbar_clock_seconds",
                    this.secondsPreference.isChecked()).commit();
        } else {
            changed = false;
        }

        loadSettings();

        if (changed) {
            getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
        }

        // super still runs for every click, but the return value only reports whether the seconds
        // flag was written.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return changed;
    }

    @Override
    public void onResume() {
        // The host activity must be a ToolbarActivity. The subtitle is cleared so that one set by
        // another screen does not remain.
        super.onResume();
        ((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_statusbar_clock);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_statusbar_clock);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle(null);

        // Reloading on resume shows any values that were written while this screen was hidden.
        loadSettings();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
