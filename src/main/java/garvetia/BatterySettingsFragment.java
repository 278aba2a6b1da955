/*
 * Edits the lockscreen battery settings (icon theme, text colours and toggles) by writing each
 * choice straight into the shared settings preferences from Prefs.getSettingsPrefs. onCreate
 * inflates the preference XML, caches the rows in fields and registers this fragment as listener;
 * onPreferenceChange and onPreferenceTreeClick store the new value and then call loadSettings,
 * which rebuilds every row from the stored preferences. Theme selection is a round trip through
 * ThemePickerFragment: a click opens the picker, and the static fields it leaves behind are read
 * back in onResume through saveBatteryTheme.
 */
package garvetia;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.ThemePickerFragment;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class BatterySettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    /**
     * batteryIcon is not stored as a boolean; loadSettings checks it only when a stored theme
     * package yields an icon.
     */
    private Xtended_Switch_Preference batteryIcon, chargeAnimation, autoColour;
    private Xtended_CheckBox_Preference specificHide, batteryIconHide;
    /**
     * The four auto colours are tied to the text_auto_colour switch in onCreate, while textColour
     * is enabled only when that switch is off.
     */
    private Xtended_ColourPicker_Preference textColour, chargeColour, regularColour, mediumColour, lowColour;

    // Stores the package chosen in the theme picker, if one was picked
    private void saveBatteryTheme() {
        if (ThemePickerFragment.popRequested) {
            String pkg = ThemePickerFragment.selectedPackage;
            Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_battery_locked", pkg).commit();
        }

        // The flag is cleared even when it was already false, so a later resume with no new pick
        // does not store selectedPackage again.
        ThemePickerFragment.popRequested = false;

        loadSettings();
    }

    /**
     * Rebuilds the whole screen from the stored preferences, so it can run after any change; each
     * colour picker gets its default colour first and then the stored value, falling back to that
     * same default.
     */
    private void loadSettings() {
        textColour.setDefaultColour(Color.WHITE);
        textColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_battery_text_locked_colour", Color.WHITE));
        autoColour.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_statusbar_battery_text_locked_auto_colour", false));
        batteryIconHide.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_statusbar_battery_locked_hide", false));
        specificHide.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_statusbar_battery_text_locked_specific_hide", false));
        chargeAnimation.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_statusbar_battery_text_locked_charge_anim", false));
        chargeColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark));
        chargeColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_battery_text_locked_charge_colour", CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark)));
        regularColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_green_light));
        regularColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_battery_text_locked_regular_colour", CompatHelper.getColor2(getActivity(), android.R.color.holo_green_light)));
        mediumColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_light));
        mediumColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_battery_text_locked_medium_colour", CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_light)));
        lowColour.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_red_light));
        lowColour.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_battery_text_locked_low_colour", CompatHelper.getColor2(getActivity(), android.R.color.holo_red_light)));

        // A fixed text colour only applies when automatic colouring is off, so the picker is
        // disabled while autoColour is checked.
        textColour.setEnabled(!autoColour.isChecked());

        Activity activity = getActivity();

        // Starts from the blurred systemui battery icon with no summary and unchecked, so the row
        // shows this neutral state unless the theme check below succeeds.
        batteryIcon.setIcon(AppUtils.blurDrawable(activity, StatusIconHelper.loadThemeIcon(activity, "stat_sys_battery_90", "com.android.systemui")));
        batteryIcon.setSummary(null);
        batteryIcon.setChecked(false);

        // An empty string means no theme; a stored package that is no longer installed, or that
        // gives a null icon, also leaves the neutral state from above.
        String theme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_battery_locked", "");

        if (!theme.isEmpty() && AppUtils.isPackageInstalled(activity, theme)) {
            Drawable icon = StatusIconHelper.loadThemeIcon(activity, "stat_sys_battery_60", theme);

            if (icon != null) {
                batteryIcon.setIcon(icon);
                batteryIcon.setSummary(AppUtils.getAppLabel(activity, theme));
                batteryIcon.setChecked(true);
            }
        }

        // The percentage setting lives under a different Settings.System key below Android M; a
        // missing key reads as 0, which counts as disabled.
        boolean enableSettings = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            enableSettings = Settings.System.getInt(getActivity().getContentResolver(), "show_status_bar_battery_percentage", 0) != 0;
        }
        else {
            enableSettings = Settings.System.getInt(getActivity().getContentResolver(), "status_bar_show_battery_percent", 0) != 0;
        }

        // With percentage display off, both text categories are removed from the screen; any error
        // while removing them is ignored.
        if (!enableSettings) {
            try {
                getPreferenceScreen().removePreference(findPreference("text_category"));
                getPreferenceScreen().removePreference(findPreference("battery_text_category"));
            }
            catch (Throwable t) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is read before super.onCreate, and when there is none the rows are never
        // looked up, so the fields stay unset.
        Activity activity = getActivity();

        super.onCreate(savedInstanceState);
        if (activity != null) {
            setHasOptionsMenu(true);

            addPreferencesFromResource(R.xml.torvevan_settings_lockscreen_battery);

            batteryIcon = (Xtended_Switch_Preference) findPreference("battery_icon");
            batteryIconHide = (Xtended_CheckBox_Preference) findPreference("battery_icon_hide");
            textColour = (Xtended_ColourPicker_Preference) findPreference("text_colour"); textColour.setOnPreferenceChangeListener(this);
            autoColour = (Xtended_Switch_Preference) findPreference("text_auto_colour");
            chargeAnimation = (Xtended_Switch_Preference) findPreference("text_charge_anim");
            specificHide = (Xtended_CheckBox_Preference) findPreference("text_specific_hide");
            chargeColour = (Xtended_ColourPicker_Preference) findPreference("text_auto_charging"); chargeColour.setOnPreferenceChangeListener(this);
            // The four auto-colour pickers depend on the text_auto_colour switch, so the framework
            // enables them only together with that switch.
            chargeColour.setDependency("text_auto_colour");
            regularColour = (Xtended_ColourPicker_Preference) findPreference("text_auto_regular"); regularColour.setOnPreferenceChangeListener(this);
            regularColour.setDependency("text_auto_colour");
            mediumColour = (Xtended_ColourPicker_Preference) findPreference("text_auto_medium"); mediumColour.setOnPreferenceChangeListener(this);
            mediumColour.setDependency("text_auto_colour");
            lowColour = (Xtended_ColourPicker_Preference) findPreference("text_auto_low"); lowColour.setOnPreferenceChangeListener(this);
            lowColour.setDependency("text_auto_colour");

            loadSettings();
        }
    }

    /**
     * Colour pickers deliver a value whose text form is a decimal int, for example Color.WHITE
     * arrives as "-1" and is stored as -1. Returning true lets the framework accept the new value;
     * any other preference returns false. loadSettings then refreshes the whole screen.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        final boolean result;
        String newValue = objValue.toString();

        if (preference == textColour) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_battery_text_locked_colour", Integer.parseInt(newValue)).commit();
        } else if (preference == chargeColour) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_battery_text_locked_charge_colour", Integer.parseInt(newValue)).commit();
        } else if (preference == regularColour) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_battery_text_locked_regular_colour", Integer.parseInt(newValue)).commit();
        } else if (preference == mediumColour) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_battery_text_locked_medium_colour", Integer.parseInt(newValue)).commit();
        } else if (preference == lowColour) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_battery_text_locked_low_colour", Integer.parseInt(newValue)).commit();
        } else {
            result = false;
        }

        loadSettings();
        return result;
    }

    /**
     * Switches and checkboxes store their isChecked state after the click, under the same keys
     * loadSettings reads back.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final boolean result;

        if (preference == autoColour) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_battery_text_locked_auto_colour", autoColour.isChecked()).commit();
        } else if (preference == chargeAnimation) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_battery_text_locked_charge_anim", chargeAnimation.isChecked()).commit();
        } else if (preference == specificHide) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_battery_text_locked_specific_hide", specificHide.isChecked()).commit();
        } else if (preference == batteryIconHide) {
            result = true;
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_battery_locked_hide", batteryIconHide.isChecked()).commit();
        } else if (preference == batteryIcon) {
            result = true;

            // Turning the icon switch on opens the theme picker on the back stack, and the choice
            // is stored later in onResume; turning it off clears the stored package to an empty
            // string.
            if (batteryIcon.isChecked()) {
                ThemePickerFragment.themeCount = 1;
                getFragmentManager().beginTransaction().replace(1, new ThemePickerFragment()).addToBackStack(null).commit();
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_battery_locked", "").commit();
            }
        } else {
            result = false;
        }

        // loadSettings runs before the framework's own click handling; the result returned is this
        // method's, not the superclass's.
        loadSettings();
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The hosting activity must be a ToolbarActivity or this cast throws; the action bar gets
        // this screen's icon and title and no subtitle.
        ActionBarCompat actionBar = ((ToolbarActivity) getActivity()).getActionBarCompat();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.torvevan_settings_statusbar_battery);
            actionBar.setTitle(R.string.torvevan_settings_statusbar_battery);
            actionBar.setSubtitle((CharSequence) null);
        }

        // Returning from the theme picker resumes this fragment, so this is where its selection is
        // picked up and the screen reloaded.
        saveBatteryTheme();
        loadSettings();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
