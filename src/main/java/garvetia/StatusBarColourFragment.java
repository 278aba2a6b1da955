/*
 * Manages two parallel status bar background settings, "home" and "apps", each with a style list,
 * a gradient list and three colour pickers inflated from R.xml.torvevan_settings_statusbar_colour.
 * loadSettings copies the stored ints into the widgets and enables a group's gradient controls
 * only while its style is 1. onPreferenceChange writes plain values straight away. Style 2 opens
 * the system image picker, and its stored style changes only in onActivityResult after the chosen
 * image has been copied. Style 3 opens Xtended_Online_Images instead. Each accepted change raises
 * both reset flags and sends the xtended.intent.action.STATUSBAR broadcast.
 */
package garvetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.Xtended_Online_Images;

public class StatusBarColourFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    // Preferences
    private ListPreference homeStylePreference;
    private ListPreference homeGradPreference;
    private Xtended_ColourPicker_Preference home1Preference;
    private Xtended_ColourPicker_Preference home2Preference;
    private Xtended_ColourPicker_Preference home3Preference;
    private ListPreference appsStylePreference;
    private ListPreference appsGradPreference;
    private Xtended_ColourPicker_Preference apps1Preference;
    private Xtended_ColourPicker_Preference apps2Preference;
    private Xtended_ColourPicker_Preference apps3Preference;

    /**
     * Must run only after onCreate has looked up all ten preferences. The home half and the apps
     * half follow the same steps, each with its own keys.
     */
    private void loadSettings() {
        final int styleHome = Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_colour_gradient_home_style", 0);
        // The stored style is used as the list index, so the XML entry values must be in index
        // order for setValueIndex to select the matching item.
        this.homeStylePreference.setValueIndex(styleHome);
        this.homeStylePreference.setSummary(this.homeStylePreference.getEntry());

        // Gradient options only apply to the gradient style
        final boolean home = styleHome == 1;

        // For example, a stored style of 1 enables the gradient list and the three pickers. A
        // style of 0, 2 or 3 disables all four, although their stored values are still loaded and
        // shown.
        this.homeGradPreference.setEnabled(home);
        this.home1Preference.setEnabled(home);
        this.home2Preference.setEnabled(home);
        this.home3Preference.setEnabled(home);

        // The gradient index defaults to 6 when nothing is stored, so each gradient list needs at
        // least seven entry values for setValueIndex to succeed.
        this.homeGradPreference.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_colour_gradient_home", 6));
        this.homeGradPreference.setSummary(this.homeGradPreference.getEntry());

        this.home1Preference.setDefaultColour(0xff000000);
        this.home1Preference.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_colour_gradient_home_1", 0xff000000));
        // Home colours 2 and 3 default to 0x00000000, whereas the matching apps colours below
        // default to 0xff000000.
        this.home2Preference.setDefaultColour(0x00000000);
        this.home2Preference.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_colour_gradient_home_2", 0x00000000));
        this.home3Preference.setDefaultColour(0x00000000);
        this.home3Preference.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_colour_gradient_home_3", 0x00000000));

        final int stylesApps = Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_colour_gradient_apps_style", 0);
        this.appsStylePreference.setValueIndex(stylesApps);
        this.appsStylePreference.setSummary(this.appsStylePreference.getEntry());

        // This mirrors the home rule: only apps style 1 enables the apps gradient list and
        // pickers.
        final boolean apps = stylesApps == 1;

        this.appsGradPreference.setEnabled(apps);
        this.apps1Preference.setEnabled(apps);
        this.apps2Preference.setEnabled(apps);
        this.apps3Preference.setEnabled(apps);

        this.appsGradPreference.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_colour_gradient_apps", 6));
        this.appsGradPreference.setSummary(appsGradPreference.getEntry());

        this.apps1Preference.setDefaultColour(0xff000000);
        this.apps1Preference.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_colour_gradient_apps_1", 0xff000000));
        this.apps2Preference.setDefaultColour(0xff000000);
        this.apps2Preference.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_colour_gradient_apps_2", 0xff000000));
        this.apps3Preference.setDefaultColour(0xff000000);
        this.apps3Preference.setColour(Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_statusbar_colour_gradient_apps_3", 0xff000000));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Context context = getActivity();
        // When a pick is cancelled, nothing is stored, so the reload below puts the style list
        // back to its last saved index.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The picked image is copied to statusbar_home.png under
                    // AppUtils.getXtendedDir(".system"). Style 2 is stored only when that copy
                    // reports success, so a failed copy leaves the previous style.
                    if (AppUtils.copyImageFromUri(getActivity(), data.getData(),
                            AppUtils.getXtendedDir(".system") + "statusbar_home.png")) {
                        Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                                "torvevan_settings_statusbar_colour_gradient_home_style", 2).commit();
                    }
                    break;
                case 1:
                    // This does the same for apps, writing statusbar_apps.png and the apps style
                    // key.
                    if (AppUtils.copyImageFromUri(getActivity(), data.getData(),
                            AppUtils.getXtendedDir(".system") + "statusbar_apps.png")) {
                        Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                                "torvevan_settings_statusbar_colour_gradient_apps_style", 2).commit();
                    }
                    break;
                default:
                    // Do nothing
            }
        }

        // The reload and broadcast happen for every result, including cancelled picks and unknown
        // request codes. They use the context captured at the top of the method.
        super.onActivityResult(requestCode, resultCode, data);
        loadSettings();
        context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        super.onCreate(savedInstanceState);

        if (activity != null) {
            // Each key looked up below must exist in this XML and have the type it is cast to.
            addPreferencesFromResource(R.xml.torvevan_settings_statusbar_colour);

            this.homeStylePreference = (ListPreference) findPreference("style_home");
            this.homeStylePreference.setOnPreferenceChangeListener(this);

            this.homeGradPreference = (ListPreference) findPreference("home_grad");
            this.homeGradPreference.setOnPreferenceChangeListener(this);

            this.home1Preference = (Xtended_ColourPicker_Preference) findPreference("home_1");
            this.home1Preference.setOnPreferenceChangeListener(this);

            this.home2Preference = (Xtended_ColourPicker_Preference) findPreference("home_2");
            this.home2Preference.setOnPreferenceChangeListener(this);

            this.home3Preference = (Xtended_ColourPicker_Preference) findPreference("home_3");
            this.home3Preference.setOnPreferenceChangeListener(this);

            this.appsStylePreference = (ListPreference) findPreference("style_apps");
            this.appsStylePreference.setOnPreferenceChangeListener(this);

            this.appsGradPreference = (ListPreference) findPreference("apps_grad");
            this.appsGradPreference.setOnPreferenceChangeListener(this);

            this.apps1Preference = (Xtended_ColourPicker_Preference) findPreference("apps_1");
            this.apps1Preference.setOnPreferenceChangeListener(this);

            this.apps2Preference = (Xtended_ColourPicker_Preference) findPreference("apps_2");
            this.apps2Preference.setOnPreferenceChangeListener(this);

            this.apps3Preference = (Xtended_ColourPicker_Preference) findPreference("apps_3");
            this.apps3Preference.setOnPreferenceChangeListener(this);

            loadSettings();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Values from the lists and colour pickers arrive as strings and are parsed with
        // Integer.parseInt before being stored. A preference not matched below leaves changed
        // false, so the framework rejects its value.
        final String value = newValue.toString();
        boolean changed = false;

        if (preference == this.homeStylePreference) {
            // Choosing style 2 stores nothing yet. The picker result returns to onActivityResult
            // with request code 0, which stores the style only after the image is copied.
            if (Integer.parseInt(value) == 2) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, 0);
                changed = true;
            } else if (Integer.parseInt(value) == 3) {
                // Style 3 opens the online image screen filtered to "Statusbar Images", in a new
                // task with any existing task cleared. The stored home style stays as it was.
                Intent online = new Intent(Intent.ACTION_MAIN);
                online.putExtra("filter", "Statusbar Images");
                online.setClass(getActivity(), Xtended_Online_Images.class);
                online.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(online);
                changed = true;
            } else {
                // Any other style index, such as 0 or 1, is stored directly.
                Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                        "torvevan_settings_statusbar_colour_gradient_home_style",
                        Integer.parseInt(value)).commit();
                changed = true;
            }
        } else if (preference == this.homeGradPreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_colour_gradient_home",
                    Integer.parseInt(value)).commit();
            changed = true;
        } else if (preference == this.home1Preference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_colour_gradient_home_1",
                    Integer.parseInt(value)).commit();
            changed = true;
        } else if (preference == this.home2Preference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_colour_gradient_home_2",
                    Integer.parseInt(value)).commit();
            changed = true;
        } else if (preference == this.home3Preference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_colour_gradient_home_3",
                    Integer.parseInt(value)).commit();
            changed = true;
        } else if (preference == this.appsStylePreference) {
            // This is the same three-way split as home, but the picker uses request code 1 so that
            // onActivityResult writes the apps image and apps style.
            if (Integer.parseInt(value) == 2) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, 1);
                changed = true;
            } else if (Integer.parseInt(value) == 3) {
                Intent online = new Intent(Intent.ACTION_MAIN);
                online.putExtra("filter", "Statusbar Images");
                online.setClass(getActivity(), Xtended_Online_Images.class);
                online.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(online);
                changed = true;
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                        "torvevan_settings_statusbar_colour_gradient_apps_style",
                        Integer.parseInt(value)).commit();
                changed = true;
            }
        } else if (preference == this.appsGradPreference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_colour_gradient_apps",
                    Integer.parseInt(value)).commit();
            changed = true;
        } else if (preference == this.apps1Preference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_colour_gradient_apps_1",
                    Integer.parseInt(value)).commit();
            changed = true;
        } else if (preference == this.apps2Preference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_colour_gradient_apps_2",
                    Integer.parseInt(value)).commit();
            changed = true;
        } else if (preference == this.apps3Preference) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_colour_gradient_apps_3",
                    Integer.parseInt(value)).commit();
            changed = true;
        }

        // The reload runs before the flags and broadcast, so the enabled state and summaries
        // already match what was stored.
        loadSettings();

        if (changed) {
            // Both reset flags are raised whichever group changed. For example, editing only apps
            // colour 1 still sets the home reset flag.
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
                    "torvevan_settings_statusbar_colour_gradient_home_reset", true).commit();
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
                    "torvevan_settings_statusbar_colour_gradient_apps_reset", true).commit();

            getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
        }
        return changed;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // No click is handled here: changed stays false and only the default handling in super
        // runs.
        boolean changed = false;

        super.onPreferenceTreeClick(preferenceScreen, preference);
        return changed;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_statusbar_colour);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_statusbar_colour);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle(null);

        // Reloading on resume shows values that were written while another screen was in front.
        loadSettings();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
