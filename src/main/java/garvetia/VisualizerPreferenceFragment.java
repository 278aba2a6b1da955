/*
 * Builds a settings screen for choosing a visualizer type and tuning that type's colour, width and
 * related options, reading every shown value from the store returned by Prefs.getSettingsPrefs.
 * onCreate creates the fixed type section and an empty options category, then
 * refreshVisualizerPreferences fills that category for the stored type, and onResume repeats the
 * fill. Value changes from lists, colour pickers and seekbars reach onPreferenceChange, while
 * switch and checkbox taps reach onPreferenceTreeClick. Each handler writes one key and then
 * rebuilds the options section from storage. Each rebuild reassigns the fields for the shown type,
 * and both handlers identify the sender by comparing it with those fields.
 */
package garvetia;

import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Reset_Seekbar_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

/**
 * Settings screen for the visualizer, built in code rather than from XML. All values are kept in
 * the settings preferences under "torvevan_settings_misc_visualizer_*" keys; each UI change
 * writes its key at once and rebuilds the type-specific options from storage.
 */
public class VisualizerPreferenceFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    //General
    private PreferenceCategory visualizerCategory;
    /**
     * Its entry values "0" to "3" select the switch branch in refreshVisualizerPreferences, and
     * every rebuild sets its value again from storage.
     */
    private ListPreference visualizerTypeList;
    /**
     * Holds one entry whose value is "0" and is disabled in onCreate, so its summary only shows
     * the stored place index.
     */
    private ListPreference visualizerPlaceList;

    //Bar
    private Xtended_ColourPicker_Preference barColour;
    /**
     * When checked, barColour is disabled on the next rebuild.
     */
    private Xtended_Switch_Preference barColourChange;
    /**
     * Created only when the version check in refreshVisualizerPreferences passes; when checked it
     * disables both barColour and barColourChange.
     */
    private Xtended_CheckBox_Preference barColourTheme;
    private Xtended_Switch_Preference barMatrix;
    /**
     * Seekbar progress runs from 0 to 9 and is shown as (progress + 1) * 10 percent.
     */
    private Xtended_Reset_Seekbar_Preference barWidth;
    private Xtended_Reset_Seekbar_Preference barHeight;

    //Circle Bar
    private Xtended_ColourPicker_Preference circlebarColour;
    private Xtended_Switch_Preference circlebarColourChange;
    private Xtended_CheckBox_Preference circlebarColourTheme;
    private Xtended_Switch_Preference circlebarDash;
    private Xtended_Reset_Seekbar_Preference circlebarWidth;

    //Circle
    private Xtended_ColourPicker_Preference circleColour;
    private Xtended_Switch_Preference circleColourChange;
    private Xtended_CheckBox_Preference circleColourTheme;
    private Xtended_Reset_Seekbar_Preference circleWidth;

    //Line
    private Xtended_ColourPicker_Preference lineColour;
    private Xtended_Switch_Preference lineColourChange;
    private Xtended_CheckBox_Preference lineColourTheme;
    private Xtended_Reset_Seekbar_Preference lineWidth;

    //FlashLine
    private PreferenceCategory flashlineCategory;
    /**
     * The flashline fields are built only for type 3 and are placed in flashlineCategory rather
     * than visualizerCategory.
     */
    private Xtended_ColourPicker_Preference flashlineColour;
    private Xtended_Switch_Preference flashlineColourChange;
    private Xtended_CheckBox_Preference flashlineColourTheme;
    private Xtended_Reset_Seekbar_Preference flashlineWidth;

    // Rebuilds the options shown for the currently selected visualizer type
    private void refreshVisualizerPreferences() {

        // The activity captured here is passed to every preference constructor, while each
        // stored-value lookup calls getActivity() again.
        final Activity activity = getActivity();
        // Each rebuild creates new preference objects, so the category is emptied first; without
        // this, every change would append another full set of controls.
        visualizerCategory.removeAll();
        // flashlineCategory sits on the screen root rather than inside visualizerCategory, so
        // removeAll does not touch it; it is detached here and created again only if type 3 is
        // still selected. The null check covers rebuilds that run before type 3 has ever been
        // shown.
        if (flashlineCategory != null) {
            getPreferenceScreen().removePreference(flashlineCategory);
        }

        // Type and place both fall back to 0 when unset, which shows the bar options and the
        // single place entry.
        int type = Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_misc_visualizer_type", 0);
        int place = Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_misc_visualizer_place", 0);
        // setValueIndex indexes the four entry values set in onCreate, so a stored type must stay
        // within 0 to 3; getEntry then returns the label for that value, and that label becomes
        // the summary.
        visualizerTypeList.setValueIndex(type);
        visualizerTypeList.setSummary(visualizerTypeList.getEntry());
        visualizerPlaceList.setValueIndex(place);
        visualizerPlaceList.setSummary(visualizerPlaceList.getEntry());

        // Each case titles the options category and adds only that type's controls; type 3 also
        // adds a second category on the screen root.
        switch (type) {
            case 0: {
                visualizerCategory.setTitle(R.string.torvevan_settings_misc_visualizer_category_bar);

                barColour = new Xtended_ColourPicker_Preference(activity);
                barColour.setTitle(R.string.torvevan_settings_misc_visualizer_bar_colour);
                barColour.setSummary(R.string.torvevan_settings_misc_visualizer_bar_colour_summary);
                // The same fallback colour is passed to setDefaultColour and to getInt, so a reset
                // and a first read with no stored key give the same colour.
                barColour.setDefaultColour(0xFF00FF00);
                barColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                        "torvevan_settings_misc_visualizer_bar_colour",
                        0xFF00FF00));
                barColour.setAlphaSliderEnabled(true);
                // Only colour pickers and seekbars register this fragment as change listener; the
                // switches and checkboxes are saved from onPreferenceTreeClick instead.
                barColour.setOnPreferenceChangeListener(this);
                visualizerCategory.addPreference(barColour);

                barColourChange = new Xtended_Switch_Preference(activity);
                barColourChange.setTitle(R.string.torvevan_settings_misc_visualizer_bar_colour_change);
                barColourChange.setSummary(R.string.torvevan_settings_misc_visualizer_bar_colour_change_summary);
                barColourChange.setChecked(Prefs.getSettingsPrefs(getActivity())
                        .getBoolean(
                                "torvevan_settings_misc_visualizer_bar_colour_change",
                                false));
                visualizerCategory.addPreference(barColourChange);

                // The colour picker is locked while the colour-change switch is on; for example, a
                // stored true for bar_colour_change leaves only the switch editable.
                barColour.setEnabled(!barColourChange.isChecked());

                // The theme option is offered only when the string from AppUtils.getSenseVersion
                // parses to 6.0 or more; Float.valueOf throws NumberFormatException if that string
                // is not a number.
                if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0f) {
                    barColourTheme = new Xtended_CheckBox_Preference(activity);
                    barColourTheme.setTitle(R.string.torvevan_settings_misc_visualizer_bar_colour_theme);
                    barColourTheme.setSummary(R.string.torvevan_settings_misc_visualizer_bar_colour_theme_summary);
                    // The theme key falls back to true, so on a first run with a qualifying
                    // version both colour controls start disabled.
                    barColourTheme.setChecked(Prefs.getSettingsPrefs(getActivity())
                            .getBoolean(
                                    "torvevan_settings_misc_visualizer_bar_colour_theme",
                                    true));
                    visualizerCategory.addPreference(barColourTheme);

                    // The theme box overrides the colour-change switch: when checked it disables
                    // the switch as well as the picker, whatever the earlier enable step set.
                    if (barColourTheme.isChecked()) {
                        barColour.setEnabled(false);
                        barColourChange.setEnabled(false);
                    }
                }

                barWidth = new Xtended_Reset_Seekbar_Preference(activity);
                // Progress 0 to 9 maps to 10 to 100 percent; the default of 3 gives (3 + 1) * 10 =
                // 40 %.
                barWidth.setMax(9);
                barWidth.setDefaultProgress(3);
                barWidth.setTitle(R.string.torvevan_settings_misc_visualizer_bar_width);
                barWidth.setProgress(Prefs.getSettingsPrefs(getActivity()).getInt(
                        "torvevan_settings_misc_visualizer_bar_width", 3));
                // The percent summary is computed only here from the stored progress; it stays
                // current because every change triggers a full rebuild.
                barWidth.setSummary(String.valueOf(((barWidth.getProgress() + 1) * 10) + " %"));
                barWidth.setOnPreferenceChangeListener(this);
                visualizerCategory.addPreference(barWidth);

                barHeight = new Xtended_Reset_Seekbar_Preference(activity);
                // Progress 0 to 4 maps to 20 to 100 percent in steps of 20; the default of 2 gives
                // (2 + 1) * 20 = 60 %.
                barHeight.setMax(4);
                barHeight.setDefaultProgress(2);
                barHeight.setTitle(R.string.torvevan_settings_misc_visualizer_bar_height);
                barHeight.setProgress(Prefs.getSettingsPrefs(getActivity()).getInt(
                        "torvevan_settings_misc_visualizer_bar_height", 2));
                barHeight.setSummary(String.valueOf(((barHeight.getProgress() + 1) * 20)
                        + " %"));
                barHeight.setOnPreferenceChangeListener(this);
                visualizerCategory.addPreference(barHeight);

                // The matrix switch comes after the seekbars and falls back to true; its tap is
                // saved through onPreferenceTreeClick.
                barMatrix = new Xtended_Switch_Preference(activity);
                barMatrix.setTitle(R.string.torvevan_settings_misc_visualizer_bar_matrix);
                barMatrix.setSummary(R.string.torvevan_settings_misc_visualizer_bar_matrix_summary);
                barMatrix.setChecked(Prefs.getSettingsPrefs(getActivity())
                        .getBoolean(
                                "torvevan_settings_misc_visualizer_bar_matrix",
                                true));
                visualizerCategory.addPreference(barMatrix);

            }
            break;

            // The circle bar case uses the same colour, switch and theme rules as the bar case,
            // with a dash switch in place of height and matrix.
            case 1: {
                visualizerCategory.setTitle(R.string.torvevan_settings_misc_visualizer_category_circlebar);

                circlebarColour = new Xtended_ColourPicker_Preference(activity);
                circlebarColour.setTitle(R.string.torvevan_settings_misc_visualizer_circlebar_colour);
                circlebarColour.setSummary(R.string.torvevan_settings_misc_visualizer_circlebar_colour_summary);
                circlebarColour.setDefaultColour(0xFF00FF00);
                circlebarColour.setColour(Prefs.getSettingsPrefs(getActivity())
                        .getInt(
                                "torvevan_settings_misc_visualizer_circlebar_colour",
                                0xFF00FF00));
                circlebarColour.setAlphaSliderEnabled(true);
                circlebarColour.setOnPreferenceChangeListener(this);
                visualizerCategory.addPreference(circlebarColour);

                circlebarColourChange = new Xtended_Switch_Preference(activity);
                circlebarColourChange.setTitle(R.string.torvevan_settings_misc_visualizer_circlebar_colour_change);
                circlebarColourChange.setSummary(R.string.torvevan_settings_misc_visualizer_circlebar_colour_change_summary);
                circlebarColourChange.setChecked(Prefs.getSettingsPrefs(getActivity())
                        .getBoolean(
                                "torvevan_settings_misc_visualizer_circlebar_colour_change",
                                false));
                visualizerCategory.addPreference(circlebarColourChange);

                circlebarColour.setEnabled(!circlebarColourChange.isChecked());

                if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0f) {
                    circlebarColourTheme = new Xtended_CheckBox_Preference(activity);
                    circlebarColourTheme.setTitle(R.string.torvevan_settings_misc_visualizer_circlebar_colour_theme);
                    circlebarColourTheme.setSummary(R.string.torvevan_settings_misc_visualizer_circlebar_colour_theme_summary);
                    circlebarColourTheme.setChecked(Prefs.getSettingsPrefs(getActivity())
                            .getBoolean(
                                    "torvevan_settings_misc_visualizer_circlebar_colour_theme",
                                    true));
                    visualizerCategory.addPreference(circlebarColourTheme);

                    if (circlebarColourTheme.isChecked()) {
                        circlebarColour.setEnabled(false);
                        circlebarColourChange.setEnabled(false);
                    }
                }

                circlebarWidth = new Xtended_Reset_Seekbar_Preference(activity);
                // Progress 0 to 19 maps to 5 to 100 percent in steps of 5; the default of 3 gives
                // (3 + 1) * 5 = 20 %, and 19 gives 100 %.
                circlebarWidth.setMax(19);
                circlebarWidth.setDefaultProgress(3);
                circlebarWidth.setTitle(R.string.torvevan_settings_misc_visualizer_circlebar_width);
                circlebarWidth.setProgress(Prefs.getSettingsPrefs(getActivity()).getInt(
                        "torvevan_settings_misc_visualizer_circlebar_width", 3));
                circlebarWidth.setSummary(String.valueOf(
                        ((circlebarWidth.getProgress() + 1) * 5) + " %"));
                circlebarWidth.setOnPreferenceChangeListener(this);
                visualizerCategory.addPreference(circlebarWidth);

                // The dash switch falls back to true when no key is stored.
                circlebarDash = new Xtended_Switch_Preference(activity);
                circlebarDash.setTitle(R.string.torvevan_settings_misc_visualizer_circlebar_dash);
                circlebarDash.setSummary(R.string.torvevan_settings_misc_visualizer_circlebar_dash_summary);
                circlebarDash.setChecked(Prefs.getSettingsPrefs(getActivity())
                        .getBoolean(
                                "torvevan_settings_misc_visualizer_circlebar_dash",
                                true));
                visualizerCategory.addPreference(circlebarDash);

            }
            break;

            // The circle case has the same colour rules and a single width seekbar.
            case 2: {
                visualizerCategory.setTitle(R.string.torvevan_settings_misc_visualizer_category_circle);

                circleColour = new Xtended_ColourPicker_Preference(activity);
                circleColour.setTitle(R.string.torvevan_settings_misc_visualizer_circle_colour);
                circleColour.setSummary(R.string.torvevan_settings_misc_visualizer_circle_colour_summary);
                circleColour.setDefaultColour(0xFF00FF00);
                circleColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                        "torvevan_settings_misc_visualizer_circle_colour",
                        0xFF00FF00));
                circleColour.setAlphaSliderEnabled(true);
                circleColour.setOnPreferenceChangeListener(this);
                visualizerCategory.addPreference(circleColour);

                circleColourChange = new Xtended_Switch_Preference(activity);
                circleColourChange.setTitle(R.string.torvevan_settings_misc_visualizer_circle_colour_change);
                circleColourChange.setSummary(R.string.torvevan_settings_misc_visualizer_circle_colour_change_summary);
                circleColourChange.setChecked(Prefs.getSettingsPrefs(getActivity())
                        .getBoolean(
                                "torvevan_settings_misc_visualizer_circle_colour_change",
                                false));
                visualizerCategory.addPreference(circleColourChange);

                circleColour.setEnabled(!circleColourChange.isChecked());

                if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0f) {
                    circleColourTheme = new Xtended_CheckBox_Preference(activity);
                    circleColourTheme.setTitle(R.string.torvevan_settings_misc_visualizer_circle_colour_theme);
                    circleColourTheme.setSummary(R.string.torvevan_settings_misc_visualizer_circle_colour_theme_summary);
                    circleColourTheme.setChecked(Prefs.getSettingsPrefs(getActivity())
                            .getBoolean(
                                    "torvevan_settings_misc_visualizer_circle_colour_theme",
                                    true));
                    visualizerCategory.addPreference(circleColourTheme);

                    if (circleColourTheme.isChecked()) {
                        circleColour.setEnabled(false);
                        circleColourChange.setEnabled(false);
                    }
                }

                circleWidth = new Xtended_Reset_Seekbar_Preference(activity);
                // Uses the same 5 percent scale as the circle bar width; the default of 3 shows 20
                // %.
                circleWidth.setMax(19);
                circleWidth.setDefaultProgress(3);
                circleWidth.setTitle(R.string.torvevan_settings_misc_visualizer_circle_width);
                circleWidth.setProgress(Prefs.getSettingsPrefs(getActivity()).getInt(
                        "torvevan_settings_misc_visualizer_circle_width", 3));
                circleWidth.setSummary(String.valueOf(((circleWidth.getProgress() + 1) * 5)
                        + " %"));
                circleWidth.setOnPreferenceChangeListener(this);
                visualizerCategory.addPreference(circleWidth);

            }
            break;

            // The line case is the only one that also builds the flashline section below its own
            // options.
            case 3: {
                visualizerCategory.setTitle(R.string.torvevan_settings_misc_visualizer_category_line);

                lineColour = new Xtended_ColourPicker_Preference(activity);
                lineColour.setTitle(R.string.torvevan_settings_misc_visualizer_line_colour);
                lineColour.setSummary(R.string.torvevan_settings_misc_visualizer_line_colour_summary);
                lineColour.setDefaultColour(0xFF00FF00);
                lineColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                        "torvevan_settings_misc_visualizer_line_colour",
                        0xFF00FF00));
                lineColour.setAlphaSliderEnabled(true);
                lineColour.setOnPreferenceChangeListener(this);
                visualizerCategory.addPreference(lineColour);

                lineColourChange = new Xtended_Switch_Preference(activity);
                lineColourChange.setTitle(R.string.torvevan_settings_misc_visualizer_line_colour_change);
                lineColourChange.setSummary(R.string.torvevan_settings_misc_visualizer_line_colour_change_summary);
                lineColourChange.setChecked(Prefs.getSettingsPrefs(getActivity())
                        .getBoolean(
                                "torvevan_settings_misc_visualizer_line_colour_change",
                                false));
                visualizerCategory.addPreference(lineColourChange);

                lineColour.setEnabled(!lineColourChange.isChecked());

                if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0f) {
                    lineColourTheme = new Xtended_CheckBox_Preference(activity);
                    lineColourTheme.setTitle(R.string.torvevan_settings_misc_visualizer_line_colour_theme);
                    lineColourTheme.setSummary(R.string.torvevan_settings_misc_visualizer_line_colour_theme_summary);
                    lineColourTheme.setChecked(Prefs.getSettingsPrefs(getActivity())
                            .getBoolean(
                                    "torvevan_settings_misc_visualizer_line_colour_theme",
                                    true));
                    visualizerCategory.addPreference(lineColourTheme);

                    if (lineColourTheme.isChecked()) {
                        lineColour.setEnabled(false);
                        lineColourChange.setEnabled(false);
                    }
                }

                lineWidth = new Xtended_Reset_Seekbar_Preference(activity);
                lineWidth.setMax(19);
                // The line width defaults to 0, which is the smallest step: (0 + 1) * 5 = 5 %.
                lineWidth.setDefaultProgress(0);
                lineWidth.setTitle(R.string.torvevan_settings_misc_visualizer_line_width);
                lineWidth.setProgress(Prefs.getSettingsPrefs(getActivity()).getInt(
                        "torvevan_settings_misc_visualizer_line_width", 0));
                lineWidth.setSummary(String.valueOf(((lineWidth.getProgress() + 1) * 5)
                        + " %"));
                lineWidth.setOnPreferenceChangeListener(this);
                visualizerCategory.addPreference(lineWidth);

                // A new category is added to the screen root after visualizerCategory, so it
                // appears below the line options; the next rebuild removes it again.
                flashlineCategory = new PreferenceCategory(activity);
                flashlineCategory.setTitle(R.string.torvevan_settings_misc_visualizer_category_flashline);
                getPreferenceScreen().addPreference(flashlineCategory);

                flashlineColour = new Xtended_ColourPicker_Preference(activity);
                flashlineColour.setTitle(R.string.torvevan_settings_misc_visualizer_flashline_colour);
                flashlineColour.setSummary(R.string.torvevan_settings_misc_visualizer_flashline_colour_summary);
                // Flashline has its own fallback colour, which is passed to both setDefaultColour
                // and getInt like the other pickers.
                flashlineColour.setDefaultColour(0xFF0000FF);
                flashlineColour.setColour(Prefs.getSettingsPrefs(getActivity())
                        .getInt(
                                "torvevan_settings_misc_visualizer_flashline_colour",
                                0xFF0000FF));
                flashlineColour.setAlphaSliderEnabled(true);
                flashlineColour.setOnPreferenceChangeListener(this);
                flashlineCategory.addPreference(flashlineColour);

                flashlineColourChange = new Xtended_Switch_Preference(activity);
                flashlineColourChange.setTitle(R.string.torvevan_settings_misc_visualizer_flashline_colour_change);
                flashlineColourChange.setSummary(R.string.torvevan_settings_misc_visualizer_flashline_colour_change_summary);
                flashlineColourChange.setChecked(Prefs.getSettingsPrefs(getActivity())
                        .getBoolean(
                                "torvevan_settings_misc_visualizer_flashline_colour_change",
                                false));
                flashlineCategory.addPreference(flashlineColourChange);

                // The same picker, switch and theme enable rules apply here, limited to the
                // flashline controls.
                flashlineColour.setEnabled(!flashlineColourChange.isChecked());

                if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0f) {
                    flashlineColourTheme = new Xtended_CheckBox_Preference(activity);
                    flashlineColourTheme.setTitle(R.string.torvevan_settings_misc_visualizer_flashline_colour_theme);
                    flashlineColourTheme.setSummary(R.string.torvevan_settings_misc_visualizer_flashline_colour_theme_summary);
                    flashlineColourTheme.setChecked(Prefs.getSettingsPrefs(getActivity())
                            .getBoolean(
                                    "torvevan_settings_misc_visualizer_flashline_colour_theme",
                                    true));
                    flashlineCategory.addPreference(flashlineColourTheme);

                    if (flashlineColourTheme.isChecked()) {
                        flashlineColour.setEnabled(false);
                        flashlineColourChange.setEnabled(false);
                    }
                }

                flashlineWidth = new Xtended_Reset_Seekbar_Preference(activity);
                flashlineWidth.setMax(19);
                // The default of 4 gives (4 + 1) * 5 = 25 %.
                flashlineWidth.setDefaultProgress(4);
                flashlineWidth.setTitle(R.string.torvevan_settings_misc_visualizer_flashline_width);
                flashlineWidth
                        .setProgress(Prefs.getSettingsPrefs(getActivity())
                                .getInt(
                                        "torvevan_settings_misc_visualizer_flashline_width",
                                        4));
                flashlineWidth.setSummary(String.valueOf(((flashlineWidth.getProgress() + 1) * 5)
                        + " %"));
                flashlineWidth.setOnPreferenceChangeListener(this);
                flashlineCategory.addPreference(flashlineWidth);

            }
            break;

        }
    }

    /**
     * Builds the screen skeleton once: the type category with the place and type lists, then the
     * empty options category, which refreshVisualizerPreferences fills. When getActivity() returns
     * null, nothing is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        final Activity activity = getActivity();

        // super.onCreate runs first because PreferenceFragment sets up its preference manager
        // there, and getPreferenceManager below relies on it.
        super.onCreate(savedInstanceState);

        if (activity != null) {
            // The root screen is created in code, so all categories and items below are added by
            // hand in display order.
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(
                    activity));

            final PreferenceCategory type_category = new PreferenceCategory(activity);
            type_category.setTitle(R.string.torvevan_settings_misc_visualizer_category_type);
            getPreferenceScreen().addPreference(type_category);

            visualizerPlaceList = new ListPreference(activity);
            visualizerPlaceList.setTitle(R.string.torvevan_settings_misc_visualizer_location);
            visualizerPlaceList.setEntries(new String[]{
                    getString(R.string.torvevan_settings_theming_category_statusbar)});
            visualizerPlaceList.setEntryValues(new String[]{
                    "0"});
            visualizerPlaceList.setOnPreferenceChangeListener(this);
            // Disabling the list leaves it visible but not changeable, so it only displays the
            // stored place.
            visualizerPlaceList.setEnabled(false);
            type_category.addPreference(visualizerPlaceList);

            visualizerTypeList = new ListPreference(activity);
            visualizerTypeList.setTitle(R.string.torvevan_settings_misc_visualizer_type);
            // The entries array resource must hold four labels to line up with the four entry
            // values "0" to "3".
            visualizerTypeList.setEntries(R.array.torvevan_settings_misc_visualizer_entries);
            visualizerTypeList.setEntryValues(new String[]{
                    "0", "1", "2", "3"});
            visualizerTypeList.setOnPreferenceChangeListener(this);
            type_category.addPreference(visualizerTypeList);

            // It has no title here because refreshVisualizerPreferences sets one per type; it must
            // exist before that call, which clears it first.
            visualizerCategory = new PreferenceCategory(activity);
            getPreferenceScreen().addPreference(visualizerCategory);

            refreshVisualizerPreferences();
        }
    }

    /**
     * Only delegates to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles value changes from the type list, colour pickers and seekbars; switches and
     * checkboxes never arrive here because no change listener is set on them.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Returning true lets the framework accept the new value, and false, used for an unmatched
        // sender, rejects it.
        boolean result = true;

        // Every value is read as an int from its string form. The type list gives "0" to "3", and
        // an Integer colour such as 0xFF00FF00 prints as "-16711936", which parses back to the
        // same bits. A value that is not a decimal int throws NumberFormatException before any key
        // is written.
        int preference_int = Integer.parseInt(newValue.toString());

        // Senders are matched by identity against the fields assigned in the latest rebuild.
        if (preference == visualizerTypeList) {
            // commit writes synchronously, so the rebuild at the end of this method reads the new
            // value.
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_type", preference_int).commit();
        } else if (preference == barColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_bar_colour", preference_int).commit();
        } else if (preference == barWidth) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_bar_width", preference_int).commit();
        } else if (preference == barHeight) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_bar_height", preference_int).commit();
        } else if (preference == circlebarColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_circlebar_colour", preference_int).commit();
        } else if (preference == circlebarWidth) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_circlebar_width", preference_int).commit();
        } else if (preference == circleColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_circle_colour", preference_int).commit();
        } else if (preference == circleWidth) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_circle_width", preference_int).commit();
        } else if (preference == lineColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_line_colour", preference_int).commit();
        } else if (preference == lineWidth) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_line_width", preference_int).commit();
        } else if (preference == flashlineColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_flashline_colour", preference_int).commit();
        } else if (preference == flashlineWidth) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_misc_visualizer_flashline_width", preference_int).commit();
        } else {
            result = false;
        }

        // The rebuild runs even for an unmatched sender and re-reads every key, so the percent
        // labels, the type label and the enabled states reflect the write above. Changing the type
        // swaps the whole options section.
        refreshVisualizerPreferences();

        return result;
    }

    /**
     * Saves the checked state of the switches and checkboxes when they are tapped; the framework
     * toggles a two-state preference before reporting the click, so isChecked already returns the
     * new state.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        boolean result = true;

        // Each branch writes the matching boolean key with commit so the following rebuild sees
        // it.
        if (preference == barColourChange) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_bar_colour_change", barColourChange.isChecked()).commit();
        } else if (preference == barMatrix) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_bar_matrix", barMatrix.isChecked()).commit();
        } else if (preference == barColourTheme) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_bar_colour_theme", barColourTheme.isChecked()).commit();
        } else if (preference == circlebarColourChange) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_circlebar_colour_change", circlebarColourChange.isChecked()).commit();
        } else if (preference == circlebarColourTheme) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_circlebar_colour_theme", circlebarColourTheme.isChecked()).commit();
        } else if (preference == circlebarDash) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_circlebar_dash", circlebarDash.isChecked()).commit();
        } else if (preference == circleColourChange) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_circle_colour_change", circleColourChange.isChecked()).commit();
        } else if (preference == circleColourTheme) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_circle_colour_theme", circleColourTheme.isChecked()).commit();
        } else if (preference == lineColourChange) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_line_colour_change", lineColourChange.isChecked()).commit();
        } else if (preference == lineColourTheme) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_line_colour_theme", lineColourTheme.isChecked()).commit();
        } else if (preference == flashlineColourChange) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_flashline_colour_change", flashlineColourChange.isChecked()).commit();
        } else if (preference == flashlineColourTheme) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_misc_visualizer_flashline_colour_theme", flashlineColourTheme.isChecked()).commit();
        } else {
            // Any other tapped preference, such as a colour picker, seekbar or list, writes
            // nothing here.
            result = false;
        }

        // Rebuilding applies the enable rules at once; for example, checking a colour-theme box
        // disables that type's picker and colour-change switch.
        refreshVisualizerPreferences();
        // The return value of super is not used; this method returns its own match result.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return result;
    }

    /**
     * Requires the host activity to be a ToolbarActivity because getActivity() is cast without a
     * check; sets the action bar icon and title and clears the subtitle.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_misc_visualizer);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_misc_visualizer);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
        // Rebuilds again from storage, so any value changed in storage while the screen was not in
        // front is shown when it returns.
        refreshVisualizerPreferences();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
