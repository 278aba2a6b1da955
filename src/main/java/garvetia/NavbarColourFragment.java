/*
 * Settings screen for the navigation bar's home and apps backgrounds, where each side has a style
 * list, a gradient list and three colour pickers, all stored as ints through
 * Prefs.getSettingsPrefs. onPreferenceChange saves the new value, or for style 2 starts a gallery
 * pick that onActivityResult copies into the .system directory before it records style 2, or for
 * style 3 opens Xtended_Online_Images. loadPreferenceValues reads those stored ints back into the
 * widgets after creation, changes, pick results and resume, so the settings prefs, not the
 * widgets, decide what is shown. Handled changes raise both reset flags and broadcast
 * xtended.intent.action.STATUSBAR.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.Xtended_Online_Images;

import torvevan.xtended.settings.Prefs;

public class NavbarColourFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    /**
     * Its value index mirrors the stored home style int: 1 enables the gradient and colour
     * controls, 2 means a picked image, 3 opens the online image browser.
     */
    private ListPreference homeStyle;
    private ListPreference homeGradient;
    private ListPreference appsGradient;
    private ListPreference appsStyle;
    /**
     * Each picker's value is parsed as a decimal int, so it must reach onPreferenceChange as text
     * such as "-16777216".
     */
    private Xtended_ColourPicker_Preference homeColour1;
    private Xtended_ColourPicker_Preference homeColour2;
    private Xtended_ColourPicker_Preference appsColour1;
    private Xtended_ColourPicker_Preference appsColour2;
    private Xtended_ColourPicker_Preference appsColour3;
    private Xtended_ColourPicker_Preference homeColour3;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick skips the copy, but the reload and broadcast below still run.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 comes from the apps style branch; the style becomes 2 only once
                // the copy succeeds, so a failed copy leaves the previous stored style.
                case 1:
                    boolean copy = AppUtils.copyImageFromUri(getActivity(), data.getData(), AppUtils
                            .getXtendedDir(".system") + "navigationbar_apps.png");
                    if (copy) {
                        Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_apps_style", 2).commit();
                    }
                    break;
                // Request code 0 comes from the home style branch and follows the same
                // copy-then-store order for the home image.
                case 0:
                    boolean copy2 = AppUtils.copyImageFromUri(getActivity(), data.getData(),
                            AppUtils.getXtendedDir(".system") + "navigationbar_home.png");
                    if (copy2) {
                        Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_home_style", 2).commit();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Puts the style lists back in line with the stored style, whether or not the copy worked.
        loadPreferenceValues();
        getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is read before super.onCreate; without one, no preferences are inflated and
        // the fields that loadPreferenceValues needs stay unset.
        Activity activity = getActivity();
        super.onCreate(savedInstanceState);

        if (activity != null) {
            setHasOptionsMenu(true);
            // Every key looked up below must exist in this XML with the matching type, or the cast
            // or the listener call fails.
            addPreferencesFromResource(R.xml.torvevan_settings_buttons_navbar);

            homeStyle = (ListPreference) findPreference("style_home");
            homeStyle.setOnPreferenceChangeListener(this);
            homeGradient = (ListPreference) findPreference("home_grad");
            homeGradient.setOnPreferenceChangeListener(this);
            homeColour1 = (Xtended_ColourPicker_Preference) findPreference("home_1");
            homeColour1.setOnPreferenceChangeListener(this);
            homeColour2 = (Xtended_ColourPicker_Preference) findPreference("home_2");
            homeColour2.setOnPreferenceChangeListener(this);
            homeColour3 = (Xtended_ColourPicker_Preference) findPreference("home_3");
            homeColour3.setOnPreferenceChangeListener(this);
            appsStyle = (ListPreference) findPreference("style_apps");
            appsStyle.setOnPreferenceChangeListener(this);
            appsGradient = (ListPreference) findPreference("apps_grad");
            appsGradient.setOnPreferenceChangeListener(this);
            appsColour1 = (Xtended_ColourPicker_Preference) findPreference("apps_1");
            appsColour1.setOnPreferenceChangeListener(this);
            appsColour2 = (Xtended_ColourPicker_Preference) findPreference("apps_2");
            appsColour2.setOnPreferenceChangeListener(this);
            appsColour3 = (Xtended_ColourPicker_Preference) findPreference("apps_3");
            appsColour3.setOnPreferenceChangeListener(this);
            // Bound fields are filled from storage here instead of from the preferences' own
            // persisted values.
            loadPreferenceValues();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing before super drops any items added elsewhere, so this screen shows no options
        // menu entries.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        boolean result = false;
        // Every branch parses this text with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException.
        String string = objValue.toString();

        // Value 2 leaves storing to onActivityResult, value 3 stores nothing here, and any other
        // value is saved at once; e.g. choosing "1" stores 1, which then enables the home gradient
        // and colours on reload.
        if (preference == homeStyle) {
            if (Integer.parseInt(string) == 2) {
                Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickImageIntent, 0);
                result = true;
            } else if (Integer.parseInt(string) == 3) {
                Intent img = new Intent(Intent.ACTION_MAIN);
                img.putExtra("filter", "Navigation Bar Images");
                img.setClass(getActivity(), Xtended_Online_Images.class);
                // The image browser opens in a new, cleared task instead of on top of this screen.
                img.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(img);
                result = true;
            } else {
                // The parsed value is later used as the list's value index, so the entry values
                // must be the strings "0", "1", ... in list order.
                Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_home_style",
                        Integer.parseInt(string)).commit();
                result = true;
            }
        } else if (preference == homeGradient) {
            // Stored as a number and read back as an index, so gradient entry values must also
            // match their positions.
            int gradient = Integer.parseInt(string);
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_home", gradient).commit();
            result = true;
        } else if (preference == homeColour1) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_home_1",
                    Integer.parseInt(string)).commit();
            result = true;
        } else if (preference == homeColour2) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_home_2",
                    Integer.parseInt(string)).commit();
            result = true;
        } else if (preference == homeColour3) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_home_3",
                    Integer.parseInt(string)).commit();
            result = true;
        } else if (preference == appsStyle) {
            if (Integer.parseInt(string) == 2) {
                Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickImageIntent, 1);
                result = true;
            } else if (Integer.parseInt(string) == 3) {
                Intent img = new Intent(Intent.ACTION_MAIN);
                img.putExtra("filter", "Navigation Bar Images");
                img.setClass(getActivity(), Xtended_Online_Images.class);
                img.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(img);
                result = true;
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_apps_style",
                        Integer.parseInt(string)).commit();
                result = true;
            }
        } else if (preference == appsGradient) {
            int gradient = Integer.parseInt(string);
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_apps", gradient).commit();
            result = true;
        } else if (preference == appsColour1) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_apps_1",
                    Integer.parseInt(string)).commit();
            result = true;
        } else if (preference == appsColour2) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_apps_2",
                    Integer.parseInt(string)).commit();
            result = true;
        } else if (preference == appsColour3) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_colour_gradient_apps_3",
                    Integer.parseInt(string)).commit();
            result = true;
        }

        // Runs for matched and unmatched preferences alike, before the framework applies the new
        // value to the list.
        loadPreferenceValues();
        // A preference matched by no branch leaves result false, so the change is refused and
        // nothing is broadcast; a handled change raises both reset flags even if only one side
        // changed.
        if (result) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_buttons_colour_gradient_apps_reset",
                    true).commit();
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_buttons_colour_gradient_home_reset",
                    true).commit();

            getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
        }
        return result;
    }

    /**
     * Hides the four per-button colour categories on devices that report both a hardware back and
     * a hardware home key.
     */
    private void LockscreenTargets() {

        PreferenceScreen prefSet = getPreferenceScreen();
        if (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)) {
            // Hardware back and home keys present: hide the per-button colour categories
            try {
                prefSet.removePreference(findPreference("colours_back_category"));
                prefSet.removePreference(findPreference("colours_home_category"));
                prefSet.removePreference(findPreference("colours_recent_category"));
                prefSet.removePreference(findPreference("colours_search_category"));
            } catch (Exception localException) {
                // Ignore
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        super.onPreferenceTreeClick(preferenceScreen, preference);
        // Always reports the click as unhandled, whatever the superclass returned.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Needs every field bound in onCreate; each stored index must fall inside its list's entries,
     * and the gradient default of 6 needs at least seven entries.
     */
    private void loadPreferenceValues() {
        int homeStyleIndex = Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colour_gradient_home_style", 0);
        homeStyle.setValueIndex(homeStyleIndex);
        homeStyle.setSummary(homeStyle.getEntry());
        // Only style 1 enables the gradient and colour controls; styles 0, 2 and 3 grey them out.
        boolean enableHome = homeStyleIndex == 1;
        homeGradient.setEnabled(enableHome);
        homeColour1.setEnabled(enableHome);
        homeColour2.setEnabled(enableHome);
        homeColour3.setEnabled(enableHome);
        homeGradient.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colour_gradient_home", 6));
        homeGradient.setSummary(homeGradient.getEntry());
        // Home colour 1 defaults to 0xFF000000 while home colours 2 and 3 default to 0, unlike the
        // apps side where all three default to 0xFF000000.
        homeColour1.setDefaultColour(0xFF000000);
        homeColour1.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colour_gradient_home_1",
                0xFF000000));
        homeColour2.setDefaultColour(0);
        homeColour2.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colour_gradient_home_2", 0));
        homeColour3.setDefaultColour(0);
        homeColour3.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colour_gradient_home_3", 0));
        int appsStyleIndex = Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colour_gradient_apps_style", 0);
        appsStyle.setValueIndex(appsStyleIndex);
        appsStyle.setSummary(appsStyle.getEntry());
        boolean enableApps = appsStyleIndex == 1;
        appsGradient.setEnabled(enableApps);
        appsColour1.setEnabled(enableApps);
        appsColour2.setEnabled(enableApps);
        appsColour3.setEnabled(enableApps);
        appsGradient.setValueIndex(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colour_gradient_apps", 6));
        appsGradient.setSummary(appsGradient.getEntry());
        appsColour1.setDefaultColour(0xFF000000);
        // -16777216 is 0xFF000000 written in decimal, the same default as the other apps colours.
        appsColour1.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colour_gradient_apps_1",
                -16777216));
        appsColour2.setDefaultColour(0xFF000000);
        appsColour2.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colour_gradient_apps_2",
                0xFF000000));
        appsColour3.setDefaultColour(0xFF000000);
        appsColour3.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colour_gradient_apps_3",
                0xFF000000));
        // Runs on each reload, so the key-based hiding is applied again every time the values are
        // refreshed.
        LockscreenTargets();
    }

    @Override
    public void onResume() {
        // The host activity must be a ToolbarActivity, or the casts below throw
        // ClassCastException.
        super.onResume();
        ((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_buttons_navbar);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_buttons_navbar);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);
        // Reloads here so values changed elsewhere, such as in the online image browser, show when
        // the screen returns.
        loadPreferenceValues();
    }
}
