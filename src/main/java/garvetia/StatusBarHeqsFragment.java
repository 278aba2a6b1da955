/*
 * Drives the status bar HEQS settings screen inflated from R.xml.torvevan_settings_statusbar_heqs.
 * loadSettings copies the stored colours, typeface and flags into the widgets. It then decides
 * which dependent controls are enabled and whether the indicator-theme checkbox stays, based on
 * AppUtils.getSenseVersion. Colour and typeface edits are stored in onPreferenceChange. The
 * switches, checkboxes and rearrange entry are handled in onPreferenceTreeClick. After a change,
 * both send xtended.intent.action.STATUSBAR with the boolean extra "xsviews" set to true, and both
 * reload the screen.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Activities.RearrangeHEQS;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class StatusBarHeqsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    // Preferences
    private Preference rearrangePreference;
    private Xtended_ColourPicker_Preference backColourPreference;
    private Xtended_ColourPicker_Preference labelColourPreference;
    private ListPreference labelTypefacePreference;
    private Xtended_Switch_Preference hideLabelPreference;
    private Xtended_Switch_Preference showIndicatorPreference;
    private Xtended_ColourPicker_Preference indicatorColourPreference;
    private Xtended_CheckBox_Preference indicatorThemePreference;
    private Xtended_CheckBox_Preference colourIconsPreference;

    private void loadSettings() {
        // The background default depends on the platform level: 0xff000000 below API 21 and
        // 0x00000000 from 21 on. The same value is used as the picker default and as the fallback
        // when reading.
        final int backColour = Build.VERSION.SDK_INT < 21 ? 0xff000000 : 0x00000000;

        this.backColourPreference.setDefaultColour(backColour);
        this.backColourPreference.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_heqs_background", backColour));

        this.labelColourPreference.setDefaultColour(0xffffffff);
        this.labelColourPreference.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_heqs_label_colour", 0xffffffff));

        this.labelTypefacePreference.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_heqs_label_typeface", 0));
        this.labelTypefacePreference.setSummary(this.labelTypefacePreference.getEntry());

        this.hideLabelPreference.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean(
                "torvevan_settings_statusbar_heqs_hide_label", false));

        this.showIndicatorPreference.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean(
                "torvevan_settings_statusbar_heqs_show_indicator", true));

        this.indicatorColourPreference.setDefaultColour(0xff00ff00);
        this.indicatorColourPreference.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_heqs_indicator_colour", 0xff00ff00));

        this.indicatorThemePreference.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean(
                "torvevan_settings_statusbar_heqs_indicator_theme", true));

        this.colourIconsPreference.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean(
                "torvevan_settings_statusbar_heqs_colour_icons", true));

        // The indicator colour's enabled state is reset first and then decided by the branch
        // below, so no earlier state carries over between reloads.
        this.indicatorColourPreference.setEnabled(true);

        // getSenseVersion is parsed with Float.valueOf, so it has to be a numeric string. From 6.0
        // up, the theme checkbox takes priority: when it is checked the colour picker is disabled,
        // and otherwise the picker follows the show-indicator switch. A version of "5.0" takes the
        // else branch.
        if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0f) {
            if (this.indicatorThemePreference.isChecked()) {
                this.indicatorColourPreference.setEnabled(false);
            } else {
                this.indicatorColourPreference.setEnabled(this.showIndicatorPreference.isChecked());
            }
        } else {
            // Below 6.0 the theme checkbox is unchecked in the widget and removed from the
            // "heqs_category" group. This does not write
            // torvevan_settings_statusbar_heqs_indicator_theme, and it is repeated on every
            // reload.
            this.indicatorThemePreference.setChecked(false);
            ((PreferenceGroup) findPreference("heqs_category"))
                    .removePreference(this.indicatorThemePreference);
            this.indicatorColourPreference.setEnabled(this.showIndicatorPreference.isChecked());
        }

        // Hiding labels disables both the label colour control and the label typeface control.
        this.labelColourPreference.setEnabled(!this.hideLabelPreference.isChecked());
        this.labelTypefacePreference.setEnabled(!this.hideLabelPreference.isChecked());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        super.onCreate(savedInstanceState);

        if (activity != null) {
            // AppUtils.startBackgroundSetup is called before the XML is inflated, and only when an
            // activity is present.
            AppUtils.startBackgroundSetup(getActivity());
            addPreferencesFromResource(R.xml.torvevan_settings_statusbar_heqs);

            // The rearrange entry, both switches and both checkboxes get no change listener. Taps
            // on them reach onPreferenceTreeClick instead.
            this.rearrangePreference = findPreference("rearrange");

            this.backColourPreference = (Xtended_ColourPicker_Preference) findPreference("back_colour");
            this.backColourPreference.setOnPreferenceChangeListener(this);

            this.labelColourPreference = (Xtended_ColourPicker_Preference) findPreference("label_colour");
            this.labelColourPreference.setOnPreferenceChangeListener(this);

            this.labelTypefacePreference = (ListPreference) findPreference("label_typeface");
            this.labelTypefacePreference.setOnPreferenceChangeListener(this);

            this.hideLabelPreference = (Xtended_Switch_Preference) findPreference("labels_hide");
            this.showIndicatorPreference = (Xtended_Switch_Preference) findPreference("indicator_show");
            this.indicatorColourPreference = (Xtended_ColourPicker_Preference) findPreference("indicator_colour");
            this.indicatorColourPreference.setOnPreferenceChangeListener(this);
            this.indicatorThemePreference = (Xtended_CheckBox_Preference) findPreference("indicator_theme");
            this.colourIconsPreference = (Xtended_CheckBox_Preference) findPreference("colour_icons");

            loadSettings();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Colour and typeface values arrive as strings and are parsed with Integer.parseInt. Any
        // other preference leaves changed false, so the framework rejects its value.
        final String value = newValue.toString();
        boolean changed = false;

        if (preference == this.backColourPreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_heqs_background",
                    Integer.parseInt(value)).commit();
            changed = true;
        } else if (preference == this.labelColourPreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_heqs_label_colour",
                    Integer.parseInt(value)).commit();
            changed = true;
        } else if (preference == this.labelTypefacePreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_heqs_label_typeface",
                    Integer.parseInt(value)).commit();
            changed = true;
        } else if (preference == this.indicatorColourPreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_heqs_indicator_colour",
                    Integer.parseInt(value)).commit();
            changed = true;
        }

        // The reload runs before the broadcast, so the dependent controls already match the stored
        // values.
        loadSettings();

        if (changed) {
            getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR")
                    .putExtra("xsviews", true));
        }
        return changed;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean changed = false;
        // Opening RearrangeHEQS stores nothing but still counts as a change, so the broadcast is
        // sent for this tap too.
        if (preference == this.rearrangePreference) {
            final Intent intent = new Intent(getActivity(), RearrangeHEQS.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            changed = true;
        } else if (preference == this.hideLabelPreference) {
            // Each toggle stores its isChecked state as read when the click arrives.
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
                    "torvevan_settings_statusbar_heqs_hide_label",
                    this.hideLabelPreference.isChecked()).commit();
            changed = true;
        } else if (preference == this.showIndicatorPreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
                    "torvevan_settings_statusbar_heqs_show_indicator",
                    this.showIndicatorPreference.isChecked()).commit();
            changed = true;
        } else if (preference == this.indicatorThemePreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
                    "torvevan_settings_statusbar_heqs_indicator_theme",
                    this.indicatorThemePreference.isChecked()).commit();
            changed = true;
        } else if (preference == this.colourIconsPreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
                    "torvevan_settings_statusbar_heqs_colour_icons",
                    this.colourIconsPreference.isChecked()).commit();
            changed = true;
        }

        // Here the broadcast goes out before the reload, the reverse of onPreferenceChange. For
        // example, turning the show-indicator switch off disables the indicator colour picker when
        // the theme checkbox is off or removed.
        if (changed) {
            getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR")
                    .putExtra("xsviews", true));
        }

        loadSettings();
        // super runs for every click, after this method's own handling.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return changed;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_statusbar_heqs);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_statusbar_heqs);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle(null);

        // Reloading on resume shows values that were changed while this screen was hidden.
        loadSettings();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
