/*
 * Edits the colours, typefaces and highlight option of a list-style quick settings panel, storing
 * each as an int or boolean in the settings preferences. Colour and typeface changes arrive
 * through onPreferenceChange and the highlight checkbox through onPreferenceTreeClick. Each
 * handled change is committed and followed by a STATUSBAR broadcast with the extra qs set to true,
 * and refreshPreferences then pushes the stored values back into every control. Defaults depend on
 * the Android version, and the highlight-theme checkbox is removed unless AppUtils.getSenseVersion
 * reports 6.0 or higher.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class ListQsSettingsFragment
    extends PreferenceFragment
    implements Preference.OnPreferenceChangeListener {
    private Xtended_ColourPicker_Preference backColourPref, titleColourPref, summaryColourPref, highlightColourPref;
    private Xtended_CheckBox_Preference highlightThemePref;
    private ListPreference titleTypefacePref, summaryTypefacePref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity activity = getActivity();
        super.onCreate(savedInstanceState);
        if (null != activity) {
            AppUtils.startBackgroundSetup(getActivity());

            // Every control is looked up once here, and refreshPreferences relies on these fields,
            // so it must only run after this block; without an activity they stay null.
            addPreferencesFromResource(R.xml.torvevan_settings_statusbar_listqs);

            backColourPref = (Xtended_ColourPicker_Preference) findPreference("back_colour");
            backColourPref.setOnPreferenceChangeListener(this);
            titleColourPref = (Xtended_ColourPicker_Preference) findPreference("title_colour");
            titleColourPref.setOnPreferenceChangeListener(this);
            titleTypefacePref = (ListPreference) findPreference("title_typeface");
            titleTypefacePref.setOnPreferenceChangeListener(this);
            summaryColourPref = (Xtended_ColourPicker_Preference) findPreference("summary_colour");
            summaryColourPref.setOnPreferenceChangeListener(this);
            summaryTypefacePref = (ListPreference) findPreference("summary_typeface");
            summaryTypefacePref.setOnPreferenceChangeListener(this);
            highlightColourPref = (Xtended_ColourPicker_Preference) findPreference("highlight_colour");
            highlightColourPref.setOnPreferenceChangeListener(this);
            // The highlight checkbox gets no change listener because its clicks are handled in
            // onPreferenceTreeClick.
            highlightThemePref = (Xtended_CheckBox_Preference) findPreference("highlight_theme");

            refreshPreferences();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = false;
        // Colour pickers and typeface lists both deliver a value whose string form parses as an
        // int. A typeface's entry value is stored and later used by setValueIndex as a position,
        // so the two agree only when the entry values are 0, 1, 2 and so on in order.
        String stringValue = newValue.toString();
        if (preference == backColourPref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                .putInt("torvevan_settings_statusbar_listqs_background", Integer.parseInt(stringValue))
                .commit();
            result = true;
        } else if (preference == titleColourPref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                .putInt("torvevan_settings_statusbar_listqs_title", Integer.parseInt(stringValue))
                .commit();
            result = true;
        } else if (preference == titleTypefacePref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                .putInt("torvevan_settings_statusbar_listqs_title_typeface", Integer.parseInt(stringValue))
                .commit();
            result = true;
        } else if (preference == summaryColourPref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                .putInt("torvevan_settings_statusbar_listqs_summary", Integer.parseInt(stringValue))
                .commit();
            result = true;
        } else if (preference == summaryTypefacePref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                .putInt("torvevan_settings_statusbar_listqs_summary_typeface", Integer.parseInt(stringValue))
                .commit();
            result = true;
        } else if (preference == highlightColourPref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                .putInt("torvevan_settings_statusbar_listqs_highlight_colour", Integer.parseInt(stringValue))
                .commit();
            result = true;
        }

        // Refresh runs even for unhandled preferences; returning false for those keeps the
        // preference from taking the new value itself.
        refreshPreferences();
        if (result) {
            getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR").putExtra("qs", true));
        }
        return result;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean result = false;
        // The checkbox's current checked state is stored and committed synchronously.
        if (preference == highlightThemePref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_statusbar_listqs_highlight_theme", highlightThemePref.isChecked())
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

    @SuppressWarnings("deprecation")
    private void refreshPreferences() {
        // Defaults are a dark grey #404040 background and 0xffcccccc summary text, or black and
        // grey below Lollipop (API 21); title and highlight defaults are white and green on every
        // version.
        int defaultBackground = Color.parseColor("#ff404040");
        int defaultForeground = 0xffcccccc;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            defaultBackground = Color.BLACK;
            defaultForeground = Color.GRAY;
        }

        // Each picker gets its default first, then the stored colour, or that same default when
        // nothing is stored.
        backColourPref.setDefaultColour(defaultBackground);
        backColourPref.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_listqs_background", defaultBackground));

        titleColourPref.setDefaultColour(Color.WHITE);
        titleColourPref.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_listqs_title", Color.WHITE));
        // The stored int is used as a list position, defaulting to 0 for the first entry, and the
        // summary then shows that entry's label.
        titleTypefacePref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_listqs_title_typeface", 0));
        titleTypefacePref.setSummary(titleTypefacePref.getEntry());

        summaryColourPref.setDefaultColour(defaultForeground);
        summaryColourPref.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_listqs_summary", defaultForeground));
        summaryTypefacePref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_listqs_summary_typeface", 0));
        summaryTypefacePref.setSummary(summaryTypefacePref.getEntry());

        highlightColourPref.setDefaultColour(Color.GREEN);
        highlightColourPref.setColour(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_listqs_highlight_colour", Color.GREEN));
        highlightThemePref.setChecked(Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_statusbar_listqs_highlight_theme", true));

        // On 6.0 or later the highlight colour can be edited only while the theme highlight is
        // off; below that the checkbox is unchecked, removed from the colour category and the
        // colour stays editable.
        if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0f) {
            highlightColourPref.setEnabled(!highlightThemePref.isChecked());
        } else {
            highlightThemePref.setChecked(false);
            ((PreferenceGroup) findPreference("colour_category")).removePreference(highlightThemePref);
            highlightColourPref.setEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set icon, title and subtitle of the action bar
        ((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_statusbar_listqs);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_statusbar_listqs);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
        // Refreshing on resume shows values that changed while the screen was hidden.
        refreshPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
