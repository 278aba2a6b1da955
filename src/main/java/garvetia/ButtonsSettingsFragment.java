/*
 * Presents the button and navigation settings screen. It inflates a preference hierarchy from an
 * XML resource, keeps every widget in step with the app's settings store from
 * Prefs.getSettingsPrefs, and writes user changes back to that store, or to Settings.Secure for
 * the system long-press delay. onCreate binds the widgets by key and assigns their value lists;
 * refreshPrefs then copies stored values into them and calls removeUnavailablePrefs, which hides
 * or disables entries the device or API level cannot use. List changes arrive in
 * onPreferenceChange and toggles in onPreferenceTreeClick; an app or shortcut choice instead
 * launches App_Picker, and onActivityResult stores the picked string under keys chosen by the
 * request code. The store drives the display: after each change or picker result, refreshPrefs
 * rebuilds the screen and the "xtended.intent.action.STATUSBAR" broadcast is sent.
 */
package garvetia;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import dalvik.system.DexClassLoader;

import java.util.Arrays;

import torvevan.xtended.settings.Activities.App_Picker;
import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.SystemTweaks;
import torvevan.xtended.settings.Preferences.Xtended_AdvSwitch_Preference;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Reset_Seekbar_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

/**
 * Registered as change listener only for the list, seekbar and advanced-switch widgets set up in
 * onCreate. The plain switches and checkboxes carry no listener here, so their state is saved from
 * onPreferenceTreeClick instead. The two advanced switches reach both handlers: a value change
 * goes to onPreferenceChange and any click goes to onPreferenceTreeClick.
 */
public class ButtonsSettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener {

    /**
     * Widget handles, all assigned in onCreate after the XML is inflated; if onCreate returns
     * early because no activity is attached, they keep their default null. Holding them in fields
     * lets refreshPrefs and removeUnavailablePrefs reach entries even after those have been taken
     * out of their category, since findPreference no longer finds a removed item.
     */
    private Xtended_Switch_Preference voldnWakePref;
    private ListPreference volumeMediaPref;
    private Xtended_AdvSwitch_Preference coloursPref;
    private ListPreference longpressSearchPref;
    private ListPreference searchDelayPref;
    private Xtended_CheckBox_Preference navFillPref;
    private ListPreference shortpressRecentPref;
    private ListPreference shortpressRecentLockedPref;
    private Xtended_CheckBox_Preference vibratePref;
    private Xtended_CheckBox_Preference enableLsPref;
    private ListPreference slidePanel4Pref;
    private ListPreference slidePanel5Pref;
    /**
     * Created in code in onCreate rather than taken from the XML, then appended to the category
     * keyed onscreen_category; its value lives in the store as a float.
     */
    private Xtended_Reset_Seekbar_Preference navHeightPref;
    /**
     * Has no stored value of its own; a click on it only opens NavbarColourFragment.
     */
    private Preference navbarPref;
    private Xtended_CheckBox_Preference forceNavPref;
    private ListPreference backDelayPref;
    private ListPreference homeDelayPref;
    private ListPreference menuDelayPref;
    private ListPreference recentDelayPref;
    private ListPreference systemDelayPref;
    private ListPreference volumeDelayPref;
    private Xtended_AdvSwitch_Preference gesturesPref;
    private ListPreference homeDoubletapPref;
    private ListPreference homeDoubletapLockedPref;
    private ListPreference longpressBackPref;
    private ListPreference longpressBackLockedPref;
    private ListPreference longpressHomePref;
    private ListPreference longpressHomeLockedPref;
    private ListPreference longpressMenuPref;
    private ListPreference longpressRecentPref;
    private ListPreference longpressRecentLockedPref;
    private ListPreference longpressVoldnPref;
    private ListPreference longpressVoldnLockedPref;
    private ListPreference longpressVolupPref;
    private ListPreference longpressVolupLockedPref;
    private ListPreference powerVoldownPref;
    private ListPreference powerVoldownLockedPref;
    private ListPreference slidePanel1Pref;
    private ListPreference slidePanel2Pref;
    private ListPreference slidePanel3Pref;
    private Xtended_Switch_Preference sweep2SleepPref;
    private Xtended_Switch_Preference volupWakePref;
    /**
     * Key glowpad_enable; onCreate makes each of the five slide-panel lists depend on this key.
     */
    private Xtended_Switch_Preference glowpadPref;
    private Xtended_Switch_Preference searchKeyPref;
    private Xtended_Switch_Preference screenMenuKeyPref;

    /**
     * Rebuilds the whole screen from the settings store. The master flag enables or disables each
     * category, every switch and checkbox gets its stored state, every list gets its stored index
     * or value plus a summary, and removeUnavailablePrefs runs last to prune entries. It is called
     * from onCreate, onResume, onActivityResult and after every handled change or click, so it
     * must cope with categories that an earlier pass already removed; the try blocks around
     * category lookups are there for that.
     */
    final void refreshPrefs() {
        // Master flag read afresh on each pass with a default of false, so until the store holds
        // true the categories and on-screen widgets below are shown disabled.
        boolean rich_enabled = Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_buttons_enabled", false);
        findPreference("buttons_longpress_category").setEnabled(rich_enabled);
        findPreference("volume_keys_category").setEnabled(rich_enabled);
        findPreference("power_voldown_category").setEnabled(rich_enabled);

        // removeUnavailablePrefs takes longpress_locked_category off the screen at API 21 and
        // above, so on every pass after the first findPreference returns null here and setEnabled
        // throws NullPointerException; the empty catch lets the refresh go on.
        try {
            findPreference("longpress_locked_category").setEnabled(rich_enabled);
        } catch (Throwable e) {

        }
        findPreference("button_delays_category").setEnabled(rich_enabled);

        // Each toggle mirrors a boolean from the store with its own default: vibrate and glowpad
        // default to true, every other toggle here to false.
        volupWakePref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_wake_volume_up", false));
        voldnWakePref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_wake_volume_down", false));
        screenMenuKeyPref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_menukey", false));
        searchKeyPref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_searchkey", false));
        forceNavPref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_force_nav", false));
        navFillPref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_nav_fill", false));
        vibratePref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_long_vibrate", true));
        enableLsPref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_enable_ls", false));
        sweep2SleepPref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_sweep2sleep", false));
        glowpadPref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_glowpad_enabled", true));
        gesturesPref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_3finger_enabled", false));
        coloursPref.setChecked(Prefs
                .getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_buttons_colours_enable", false));
        
        // Stored as a float with default 48 and cast down to int, so a stored 48.9 would show as
        // 48. onPreferenceChange writes the seekbar's parsed int back as a float, so heights
        // written from this screen are whole numbers.
        navHeightPref.setValue((int)(Prefs
                .getSettingsPrefs(getActivity())
                .getFloat("torvevan_settings_buttons_nav_height", 48f)));
        // Summary reads as the number followed by dip, for example 48 dip.
        navHeightPref.setSummary(String.valueOf(navHeightPref.getValue() + " dip"));

        // The first slide panel's default index depends on API level: 0 at 19 and below, 11 above.
        // The other panels default to 0, except the third, which defaults to 11.
        int panel1Default = (Build.VERSION.SDK_INT <= 19) ? 0 : 11;

        // Slide-panel lists are restored by index. Their entry values are the strings 0 to 23, so
        // index and value coincide, and the index read here is the same number onPreferenceChange
        // parsed from the chosen value. getEntry then supplies the label for the summary; the two
        // helper calls below may overwrite it, the shortcut one last, so a stored shortcut label
        // wins over an app label. onActivityResult clears one string whenever it writes the other,
        // so normally at most one is non-empty.
        slidePanel1Pref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_slidepanel_1", panel1Default));
        slidePanel1Pref.setSummary(slidePanel1Pref.getEntry());
        applyPackageSummary(slidePanel1Pref, "torvevan_settings_buttons_slidepanel_1_package");
        applyShortcutSummary(slidePanel1Pref, "torvevan_settings_buttons_slidepanel_1_shortcut");

        slidePanel2Pref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_slidepanel_2", 0));
        slidePanel2Pref.setSummary(slidePanel2Pref.getEntry());
        applyPackageSummary(slidePanel2Pref, "torvevan_settings_buttons_slidepanel_2_package");
        applyShortcutSummary(slidePanel2Pref, "torvevan_settings_buttons_slidepanel_2_shortcut");

        slidePanel3Pref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_slidepanel_3", 11));
        slidePanel3Pref.setSummary(slidePanel3Pref.getEntry());
        applyPackageSummary(slidePanel3Pref, "torvevan_settings_buttons_slidepanel_3_package");
        applyShortcutSummary(slidePanel3Pref, "torvevan_settings_buttons_slidepanel_3_shortcut");

        slidePanel4Pref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_slidepanel_4", 0));
        slidePanel4Pref.setSummary(slidePanel4Pref.getEntry());
        applyPackageSummary(slidePanel4Pref, "torvevan_settings_buttons_slidepanel_4_package");
        applyShortcutSummary(slidePanel4Pref, "torvevan_settings_buttons_slidepanel_4_shortcut");

        slidePanel5Pref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_slidepanel_5", 0));
        slidePanel5Pref.setSummary(slidePanel5Pref.getEntry());
        applyPackageSummary(slidePanel5Pref, "torvevan_settings_buttons_slidepanel_5_package");
        applyShortcutSummary(slidePanel5Pref, "torvevan_settings_buttons_slidepanel_5_shortcut");

        // Home double-tap and the other key lists use the 28 values 0 to 27; this list defaults to
        // index 3 and its locked twin to 0.
        homeDoubletapPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_home_doubletap", 3));
        homeDoubletapPref.setSummary(homeDoubletapPref.getEntry());
        applyPackageSummary(homeDoubletapPref, "torvevan_settings_buttons_home_doubletap_package");
        applyShortcutSummary(homeDoubletapPref, "torvevan_settings_buttons_home_doubletap_shortcut");

        homeDoubletapLockedPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_home_doubletap_locked", 0));
        homeDoubletapLockedPref.setSummary(homeDoubletapLockedPref.getEntry());
        applyPackageSummary(homeDoubletapLockedPref, "torvevan_settings_buttons_home_doubletap_locked_package");
        applyShortcutSummary(homeDoubletapLockedPref, "torvevan_settings_buttons_home_doubletap_locked_shortcut");

		/* long press */
        try {
            // These five lists are the ones that may receive a 29th value in onCreate when
            // systemui provides the nav_hide_navigation id. If a stored index points past the
            // values actually installed, for example 28 while only indexes 0 to 27 exist,
            // setValueIndex throws ArrayIndexOutOfBoundsException; the catch then selects index 0
            // and writes 0 back so later passes read a valid index.
            longpressBackPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                    .getInt("torvevan_settings_buttons_long_back", 0));

        } catch (Throwable e) {
            longpressBackPref.setValueIndex(0);
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_long_back", 0).commit();
        }
        longpressBackPref.setSummary(longpressBackPref.getEntry());
        applyPackageSummary(longpressBackPref, "torvevan_settings_buttons_long_back_package");
        applyShortcutSummary(longpressBackPref, "torvevan_settings_buttons_long_back_shortcut");
        try {
            longpressHomePref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                    .getInt("torvevan_settings_buttons_long_home", 0));

        } catch (Throwable e) {
            longpressHomePref.setValueIndex(0);
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_long_home", 0).commit();
        }

        longpressHomePref.setSummary(longpressHomePref.getEntry());
        applyPackageSummary(longpressHomePref, "torvevan_settings_buttons_long_home_package");
        applyShortcutSummary(longpressHomePref, "torvevan_settings_buttons_long_home_shortcut");
        try {
            longpressRecentPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                    .getInt("torvevan_settings_buttons_long_app_switch", 0));

        } catch (Throwable e) {
            longpressRecentPref.setValueIndex(0);
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_long_app_switch", 0).commit();
        }
        longpressRecentPref.setSummary(longpressRecentPref.getEntry());
        applyPackageSummary(longpressRecentPref, "torvevan_settings_buttons_long_app_switch_package");
        applyShortcutSummary(longpressRecentPref, "torvevan_settings_buttons_long_app_switch_shortcut");
        try {
            longpressMenuPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                    .getInt("torvevan_settings_buttons_long_menu", 0));

        } catch (Throwable e) {
            longpressMenuPref.setValueIndex(0);
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_long_menu", 0).commit();
        }
        longpressMenuPref.setSummary(longpressMenuPref.getEntry());
        applyPackageSummary(longpressMenuPref, "torvevan_settings_buttons_long_menu_package");
        applyShortcutSummary(longpressMenuPref, "torvevan_settings_buttons_long_menu_shortcut");
        try {
            longpressSearchPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                    .getInt("torvevan_settings_buttons_long_search", 0));

        } catch (Throwable e) {
            longpressSearchPref.setValueIndex(0);
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_buttons_long_search", 0).commit();
        }
        longpressSearchPref.setSummary(longpressSearchPref.getEntry());
        applyPackageSummary(longpressSearchPref, "torvevan_settings_buttons_long_search_package");
        applyShortcutSummary(longpressSearchPref, "torvevan_settings_buttons_long_search_shortcut");

		/* short press */
        shortpressRecentPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_short_app_switch", 3));
        // Short press on the app-switch key defaults to index 3. Unlike the five lists above it
        // has no catch, so its stored index has to stay within the 28 values.
        shortpressRecentPref.setSummary(shortpressRecentPref.getEntry());
        applyPackageSummary(shortpressRecentPref, "torvevan_settings_buttons_short_app_switch_package");
        applyShortcutSummary(shortpressRecentPref, "torvevan_settings_buttons_short_app_switch_shortcut");

        shortpressRecentLockedPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_short_app_switch_locked", 0));
        shortpressRecentLockedPref.setSummary(shortpressRecentLockedPref.getEntry());
        applyPackageSummary(shortpressRecentLockedPref, "torvevan_settings_buttons_short_app_switch_locked_package");
        applyShortcutSummary(shortpressRecentLockedPref, "torvevan_settings_buttons_short_app_switch_locked_shortcut");

		/* volume keys */
        longpressVolupPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_long_volume_up", 0));
        // Volume long-press lists are loaded and summarised like the others, even though
        // removeUnavailablePrefs takes them out of their categories and disables them on every
        // pass.
        longpressVolupPref.setSummary(longpressVolupPref.getEntry());
        applyPackageSummary(longpressVolupPref, "torvevan_settings_buttons_long_volume_up_package");
        applyShortcutSummary(longpressVolupPref, "torvevan_settings_buttons_long_volume_up_shortcut");
        longpressVoldnPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_long_volume_down", 0));
        longpressVoldnPref.setSummary(longpressVoldnPref.getEntry());
        applyPackageSummary(longpressVoldnPref, "torvevan_settings_buttons_long_volume_down_package");
        applyShortcutSummary(longpressVoldnPref, "torvevan_settings_buttons_long_volume_down_shortcut");

		/* power key + volume down key */
        powerVoldownPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_power_voldown", 21));
        // Power plus volume-down defaults to index 21, while its locked twin defaults to 0.
        powerVoldownPref.setSummary(powerVoldownPref.getEntry());
        applyPackageSummary(powerVoldownPref, "torvevan_settings_buttons_power_voldown_package");
        applyShortcutSummary(powerVoldownPref, "torvevan_settings_buttons_power_voldown_shortcut");

        powerVoldownLockedPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_power_voldown_locked", 0));
        powerVoldownLockedPref.setSummary(powerVoldownLockedPref.getEntry());
        applyPackageSummary(powerVoldownLockedPref, "torvevan_settings_buttons_power_voldown_locked_package");
        applyShortcutSummary(powerVoldownLockedPref, "torvevan_settings_buttons_power_voldown_locked_shortcut");


        // Locked-screen variants all default to index 0 and, apart from their keys, follow the
        // same load and summary steps as their unlocked twins.
        longpressBackLockedPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_long_back_locked", 0));
        longpressBackLockedPref.setSummary(longpressBackLockedPref.getEntry());
        applyPackageSummary(longpressBackLockedPref, "torvevan_settings_buttons_long_back_locked_package");
        applyShortcutSummary(longpressBackLockedPref, "torvevan_settings_buttons_long_back_locked_shortcut");

        longpressHomeLockedPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_long_home_locked", 0));
        longpressHomeLockedPref.setSummary(longpressHomeLockedPref.getEntry());
        applyPackageSummary(longpressHomeLockedPref, "torvevan_settings_buttons_long_home_locked_package");
        applyShortcutSummary(longpressHomeLockedPref, "torvevan_settings_buttons_long_home_locked_shortcut");


        longpressRecentLockedPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_long_app_switch_locked", 0));
        longpressRecentLockedPref.setSummary(longpressRecentLockedPref.getEntry());
        applyPackageSummary(longpressRecentLockedPref, "torvevan_settings_buttons_long_app_switch_locked_package");
        applyShortcutSummary(longpressRecentLockedPref, "torvevan_settings_buttons_long_app_switch_locked_shortcut");

        longpressVolupLockedPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_long_volume_up_locked", 0));
        longpressVolupLockedPref.setSummary(longpressVolupLockedPref.getEntry());
        applyPackageSummary(longpressVolupLockedPref, "torvevan_settings_buttons_long_volume_up_locked_package");
        applyShortcutSummary(longpressVolupLockedPref, "torvevan_settings_buttons_long_volume_up_locked_shortcut");

        longpressVoldnLockedPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_long_volume_down_locked", 0));
        longpressVoldnLockedPref.setSummary(longpressVoldnLockedPref.getEntry());
        applyPackageSummary(longpressVoldnLockedPref, "torvevan_settings_buttons_long_volume_down_locked_package");
        applyShortcutSummary(longpressVoldnLockedPref, "torvevan_settings_buttons_long_volume_down_locked_shortcut");

		/* delay */
        backDelayPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_delay_back", 500)));
        // Delay lists are restored by value, not by index: the stored number, default 500, becomes
        // the string looked up among the entry values 200, 300, 400, 500, 750, 1000 and 2000. If
        // the stored number is not one of these, for example 600, no entry matches, getEntry
        // returns null and the summary is left empty.
        backDelayPref.setSummary(backDelayPref.getEntry());
        homeDelayPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_delay_home", 500)));
        homeDelayPref.setSummary(homeDelayPref.getEntry());
        recentDelayPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_delay_app_switch", 500)));
        recentDelayPref.setSummary(recentDelayPref.getEntry());
        menuDelayPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_delay_menu", 500)));
        menuDelayPref.setSummary(menuDelayPref.getEntry());
        searchDelayPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_delay_search", 500)));
        searchDelayPref.setSummary(searchDelayPref.getEntry());
        volumeDelayPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_delay_volume", 500)));
        volumeDelayPref.setSummary(volumeDelayPref.getEntry());

        // The system delay is read from the secure setting long_press_timeout rather than from the
        // app store, with 500 used when the setting is absent; onPreferenceChange writes it back
        // to that same setting. Like the other delays it only shows a summary when the value is
        // one of the seven entry values.
        systemDelayPref.setValue(String.valueOf(Settings.Secure.getInt(
                getActivity().getContentResolver(),
                "long_press_timeout",
                500)));
        systemDelayPref.setSummary(systemDelayPref.getEntry());

        // Media volume choice is restored by index into the values 0 to 6 set in onCreate.
        volumeMediaPref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_buttons_volume_media", 0));
        volumeMediaPref.setSummary(volumeMediaPref.getEntry());

        try {
            // Both lookups can return null once removeUnavailablePrefs has dropped
            // extrabutton_locked_category for being empty, and the catch absorbs that failure.
            // Because both calls share one try, a failure on the first would also skip the second.
            findPreference("extrabutton_category").setEnabled(rich_enabled);
            findPreference("extrabutton_locked_category").setEnabled(rich_enabled);
        } catch (Exception e) {

        }
        try {
            // slidepanel_category is taken off the screen below API 19, after which this lookup
            // returns null and the catch absorbs the failure.
            findPreference("slidepanel_category").setEnabled(rich_enabled);
        } catch (Exception e) {}
        // These on-screen widgets follow the master flag one by one, whether or not their category
        // was disabled above.
        forceNavPref.setEnabled(rich_enabled);
        screenMenuKeyPref.setEnabled(rich_enabled);
        searchKeyPref.setEnabled(rich_enabled);
        navFillPref.setEnabled(rich_enabled);
        vibratePref.setEnabled(rich_enabled);
        navHeightPref.setEnabled(rich_enabled);


        // Search and menu long-press lists and delays are enabled only while the matching
        // on-screen key switch is checked, whatever the master flag says. removeUnavailablePrefs
        // may also take them off the screen when the device lacks the key.
        longpressSearchPref.setEnabled(searchKeyPref.isChecked());
        searchDelayPref.setEnabled(searchKeyPref.isChecked());
        longpressMenuPref.setEnabled(screenMenuKeyPref.isChecked());
        menuDelayPref.setEnabled(screenMenuKeyPref.isChecked());

        try {
            // Locked long-press lists follow the enable_ls checkbox. removeUnavailablePrefs runs
            // afterwards and overrides part of this: it re-enables the back, home and recent
            // locked lists when AppUtils.shouldForceNav is false, and it always disables both
            // volume locked lists.
            longpressBackLockedPref.setEnabled(enableLsPref.isChecked());
            longpressHomeLockedPref.setEnabled(enableLsPref.isChecked());
            longpressRecentLockedPref.setEnabled(enableLsPref.isChecked());
            longpressVolupLockedPref.setEnabled(enableLsPref.isChecked());
            longpressVoldnLockedPref.setEnabled(enableLsPref.isChecked());
        } catch (Throwable e) {

        }

        // Runs last, so its enable and disable calls override the states set above on every pass.
        removeUnavailablePrefs();

    }

    /**
     * Takes out or disables entries the device or API level cannot use. It runs at the end of
     * every refreshPrefs, so each removal is attempted again on later passes; a category already
     * taken off the screen is then no longer found and its lookup returns null, which is why most
     * steps sit in try blocks with empty catches. Removing a widget that is no longer in the named
     * group has no effect on it. The block just above takes both volume long-press lists out of
     * buttons_longpress_category on every pass.
     */
    private void removeUnavailablePrefs() {
		
		/* remove volume long-press entries */
        try {
            ((PreferenceGroup) findPreference("buttons_longpress_category"))
                    .removePreference(longpressVoldnPref);
            ((PreferenceGroup) findPreference("buttons_longpress_category"))
                    .removePreference(longpressVolupPref);
        } catch (Throwable e) {

        }
        // Locked volume lists leave their category on every pass as well; the catch matters
        // because the locked category is gone from the screen at API 21 and above after the first
        // pass.
        try {
            ((PreferenceGroup) findPreference("longpress_locked_category"))
                    .removePreference(longpressVoldnLockedPref);
            ((PreferenceGroup) findPreference("longpress_locked_category"))
                    .removePreference(longpressVolupLockedPref);
        } catch (Throwable e) {

        }
        // The volume delay leaves button_delays_category on every pass, matching the removal of
        // the volume long-press lists.
        try {
            ((PreferenceGroup) findPreference("button_delays_category"))
                    .removePreference(volumeDelayPref);
        } catch (Throwable e) {

        }

        // Sweep-to-sleep stays only when AppUtils.fileExists reports the module file at this path;
        // the force-nav checkbox that follows is removed below API 17 or whenever
        // AppUtils.hasNavigationBar2 reports a navigation bar. onscreen_category is never removed,
        // so these lookups need no catch.
        if (!AppUtils.fileExists("/system/lib/modules/s2w_mod.ko")) {
            ((PreferenceGroup) findPreference("onscreen_category"))
                    .removePreference(sweep2SleepPref);
        }
        /* remove force nav bar button if available in device */
        if (Build.VERSION.SDK_INT < 17
                || AppUtils.hasNavigationBar2(getActivity())) {
            ((PreferenceGroup) findPreference("onscreen_category")).removePreference(forceNavPref);
        }

        // The unlocked and locked home double-tap lists stay only when AppUtils.getDeviceName()
        // contains m7 or t6. The unlocked removal needs no try because extrabutton_category is
        // never removed, while the locked category may already be gone.
        if (!(AppUtils.getDeviceName().contains("m7") || AppUtils.getDeviceName().contains("t6"))) {
            ((PreferenceGroup) findPreference("extrabutton_category"))
                    .removePreference(homeDoubletapPref);
            try {
                ((PreferenceGroup) findPreference("extrabutton_locked_category"))
                        .removePreference(homeDoubletapLockedPref);
            } catch (Throwable e) {

            }
        }
        // When AppUtils.shouldForceNav is false, the enable_ls checkbox is dropped and the back,
        // home, recent and short-press app-switch locked lists are enabled outright, overriding
        // the enable_ls state applied in refreshPrefs. The on-screen navigation widgets, namely
        // colours, navbar, fill, height and the search and menu key switches, are removed as well.
        if (!AppUtils.shouldForceNav(getActivity())) {
            try {

                // These four setEnabled calls come before the category lookup that may fail, so
                // they still take effect when the catch fires.
                shortpressRecentLockedPref.setEnabled(true);
                longpressBackLockedPref.setEnabled(true);
                longpressHomeLockedPref.setEnabled(true);
                longpressRecentLockedPref.setEnabled(true);
                ((PreferenceGroup) findPreference("longpress_locked_category"))
                        .removePreference(enableLsPref);
            } catch (Throwable e) {

            }

            ((PreferenceGroup) findPreference("onscreen_category"))
                    .removePreference(coloursPref);
            ((PreferenceGroup) findPreference("onscreen_category"))
                    .removePreference(navbarPref);
            ((PreferenceGroup) findPreference("onscreen_category")).removePreference(navFillPref);
            ((PreferenceGroup) findPreference("onscreen_category")).removePreference(navHeightPref);
            ((PreferenceGroup) findPreference("onscreen_category"))
                    .removePreference(searchKeyPref);
            ((PreferenceGroup) findPreference("onscreen_category"))
                    .removePreference(screenMenuKeyPref);
        }

		/* remove entries for keys the device lacks */
        if (!AppUtils.hasNavigationBar2(getActivity())) {
            // Only devices without a navigation bar lose key entries. For each of search, menu and
            // app switch, the long-press list and its delay go when KeyCharacterMap reports no
            // such key and shouldForceNav is false; with a navigation bar, or with force nav on,
            // all three sets stay.
            if (!(KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_SEARCH)) && !AppUtils.shouldForceNav(getActivity())) {
                ((PreferenceGroup) findPreference("buttons_longpress_category"))
                        .removePreference(longpressSearchPref);
                ((PreferenceGroup) findPreference("button_delays_category"))
                        .removePreference(searchDelayPref);
            }

            if (!(KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_MENU)) && !AppUtils.shouldForceNav(getActivity())) {
                ((PreferenceGroup) findPreference("buttons_longpress_category"))
                        .removePreference(longpressMenuPref);
                ((PreferenceGroup) findPreference("button_delays_category"))
                        .removePreference(menuDelayPref);
            }

            // A missing app-switch key also removes both short-press lists and the locked
            // long-press list; the locked removals sit in a try because their categories may
            // already be gone.
            if (!(KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_APP_SWITCH)) && !AppUtils.shouldForceNav(getActivity())) {
                ((PreferenceGroup) findPreference("buttons_longpress_category"))
                        .removePreference(longpressRecentPref);
                ((PreferenceGroup) findPreference("button_delays_category"))
                        .removePreference(recentDelayPref);
                ((PreferenceGroup) findPreference("extrabutton_category"))
                        .removePreference(shortpressRecentPref);
                try {
                    ((PreferenceGroup) findPreference("longpress_locked_category"))
                            .removePreference(longpressRecentLockedPref);
                    ((PreferenceGroup) findPreference("extrabutton_locked_category"))
                            .removePreference(shortpressRecentLockedPref);
                } catch (Throwable e) {

                }
            }
        }

		/* remove slide panel entries below API 19 */
        if (Build.VERSION.SDK_INT < 19) {
            // Below API 19 the whole slide-panel category leaves the screen; on later passes the
            // lookup returns null and the catch absorbs any failure.
            try {
                getPreferenceScreen().removePreference(
                        findPreference("slidepanel_category"));
            } catch (Throwable e) {

            }
        }
		/* disable volume long-press entries */

        longpressVolupPref.setEnabled(false);
        // Volume long-press lists are always disabled here, after refreshPrefs has loaded them.
        longpressVoldnPref.setEnabled(false);

        try {
            // Locked volume lists get the same treatment; the catch surrounds them as it does the
            // other locked-list steps.
            longpressVolupLockedPref.setEnabled(false);
            longpressVoldnLockedPref.setEnabled(false);
        } catch (Throwable e) {

        }


		/* on API 21+ hide the locked-screen entries and all slide panels but the first */
        if (Build.VERSION.SDK_INT >= 21) {
            // At API 21 and above the locked long-press category leaves the screen and the
            // short-press locked list leaves its category. On later passes the first lookup is
            // null, so the catch may end this block early, but the removals made on the first pass
            // remain.
            try {
                getPreferenceScreen().removePreference(
                        findPreference("longpress_locked_category"));
                ((PreferenceGroup) findPreference("extrabutton_locked_category"))
                        .removePreference(shortpressRecentLockedPref);
            } catch (Throwable e) {

            }
            // Also at API 21 and above, only the first slide panel is kept, and it takes its title
            // and dialog title from the string resource
            // torvevan_settings_buttons_slide_panel1_lolli.
            try {
                ((PreferenceGroup) findPreference("slidepanel_category"))
                        .removePreference(slidePanel2Pref);
                ((PreferenceGroup) findPreference("slidepanel_category"))
                        .removePreference(slidePanel3Pref);
                ((PreferenceGroup) findPreference("slidepanel_category"))
                        .removePreference(slidePanel4Pref);
                ((PreferenceGroup) findPreference("slidepanel_category"))
                        .removePreference(slidePanel5Pref);
                slidePanel1Pref.setTitle(R.string.torvevan_settings_buttons_slide_panel1_lolli);
                slidePanel1Pref.setDialogTitle(R.string.torvevan_settings_buttons_slide_panel1_lolli);
            } catch (Throwable e) {

            }
        }

        try {
            // Drops the locked extra-button category once nothing is left in it, for example when
            // shortpressRecentLockedPref went at API 21 and above, homeDoubletapLockedPref went
            // because the device name matched neither m7 nor t6, and the XML put nothing else
            // there. After that the lookup is null and the catch absorbs the failure.
            if (((PreferenceGroup) findPreference("extrabutton_locked_category")).getPreferenceCount() == 0) {
                getPreferenceScreen().removePreference(findPreference("extrabutton_locked_category"));
            }
        }catch (Throwable e) {

        }
		
		/* remove gestures when the HTC gesture input filter is missing */
        try {
            // Probes for the gesture input filter class by loading services.jar from
            // /system/framework with a DexClassLoader whose optimized output goes to the app's
            // cache directory and whose parent is the app's class loader. Any Throwable, whether
            // from the file, the class or the loader setup, removes the gestures switch from
            // onscreen_category. The probe repeats on every refresh.
            final DexClassLoader classLoader = new DexClassLoader("/system/framework/services.jar", getActivity().getCacheDir().getAbsolutePath(), null, getActivity().getClassLoader());
            classLoader.loadClass("com.htc.server.gesture.GestureInputFilter");
        } catch (Throwable e) {
            ((PreferenceGroup) findPreference("onscreen_category")).removePreference(gesturesPref);
        }
    }

    /**
     * Replaces the list summary with an app label when the store holds a non-empty string under
     * the given key and AppUtils.isPackageInstalled confirms it; otherwise the entry label set by
     * the caller stays. The pkg argument is the store key, and the string stored under it is what
     * gets checked and labelled.
     */
    private void applyPackageSummary(ListPreference pref, String pkg) {
        Activity a = getActivity();
        String str = Prefs.getSettingsPrefs(a).getString(pkg, "");
        if (!str.isEmpty()) {
            if (AppUtils.isPackageInstalled(a, str)) {
                pref.setSummary(AppUtils.getAppLabel(a, str));
            }
        }
    }

    /**
     * Works like applyPackageSummary but for a stored shortcut string, labelled through
     * AppUtils.getShortcutLabel with no installed check. refreshPrefs calls it after
     * applyPackageSummary, so its label wins when both strings are set.
     */
    private void applyShortcutSummary(ListPreference pref, String pkg) {
        Activity a = getActivity();
        String str = Prefs.getSettingsPrefs(a).getString(pkg, "");
        if (!str.isEmpty()) {
            pref.setSummary(AppUtils.getShortcutLabel(a, str));
        }
    }

    /**
     * Receives the App_Picker result. Request codes 0 to 22 store the string from the full extra
     * as a package, and 23 to 45 store it as a shortcut for the same list, offset by 23;
     * longpressBackPref, for example, uses 7 for an app and 30 for a shortcut. Each case writes
     * three entries: the picked string, the list index that marks app or shortcut, and an empty
     * string for the other kind, so refreshPrefs shows only one label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick writes anything. On any other result the store is untouched, and
        // the refresh below resets the list to its stored index, since onPreferenceChange returned
        // false and the list never took the picker choice.
        if (resultCode == Activity.RESULT_OK) {
            String app_launcher = data.getStringExtra("full");

            switch (requestCode) {
                // Codes 0 to 4 are the five slide panels, whose app choice is index 6 in their
                // 24-value list.
                case 0: {
                    Prefs.getSettingsPrefs(getActivity()).edit()
                            .putString("torvevan_settings_buttons_slidepanel_1_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_slidepanel_1", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_1_shortcut",
                                    "").commit();
                    break;
                }
                case 1: {
                    Prefs.getSettingsPrefs(getActivity()).edit()
                            .putString("torvevan_settings_buttons_slidepanel_2_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_slidepanel_2", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_2_shortcut",
                                    "").commit();
                    break;
                }
                case 2: {
                    Prefs.getSettingsPrefs(getActivity()).edit()
                            .putString("torvevan_settings_buttons_slidepanel_3_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_slidepanel_3", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_3_shortcut",
                                    "").commit();
                    break;
                }
                case 3: {
                    Prefs.getSettingsPrefs(getActivity()).edit()
                            .putString("torvevan_settings_buttons_slidepanel_4_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_slidepanel_4", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_4_shortcut",
                                    "").commit();
                    break;
                }
                case 4: {
                    Prefs.getSettingsPrefs(getActivity()).edit()
                            .putString("torvevan_settings_buttons_slidepanel_5_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_slidepanel_5", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_5_shortcut",
                                    "").commit();
                    break;
                }
                // Codes 5 to 22 are the 28-value key lists, where the app choice is index 5; the
                // order here must match the request codes assigned in onPreferenceChange.
                case 5: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_home_doubletap_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_home_doubletap", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_home_doubletap_shortcut",
                                    "").commit();
                    break;
                }
                case 6: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_menu_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_menu", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_menu_shortcut",
                                    "").commit();
                    break;
                }
                case 7: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_back_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_back", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_back_shortcut",
                                    "").commit();
                    break;
                }
                case 8: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_home_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_home", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_home_shortcut",
                                    "").commit();
                    break;
                }
                case 9: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_app_switch_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_app_switch", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_app_switch_shortcut",
                                    "").commit();
                    break;
                }
                case 10: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_volume_up_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_volume_up", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_volume_up_shortcut",
                                    "").commit();
                    break;
                }
                case 11: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_volume_down_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_volume_down", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_volume_down_shortcut",
                                    "").commit();
                    break;
                }
                case 12: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_power_voldown_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_power_voldown", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_power_voldown_shortcut",
                                    "").commit();
                    break;
                }
                case 13: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_power_voldown_locked_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_power_voldown_locked", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_power_voldown_locked_shortcut",
                                    "").commit();
                    break;
                }
                case 14: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_back_locked_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_back_locked", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_back_locked_shortcut",
                                    "").commit();
                    break;
                }
                case 15: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_home_locked_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_home_locked", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_home_locked_shortcut",
                                    "").commit();
                    break;
                }
                case 16: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_app_switch_locked_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_app_switch_locked", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_app_switch_locked_shortcut",
                                    "").commit();
                    break;
                }
                case 17: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_volume_up_locked_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_volume_up_locked", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_volume_up_locked_shortcut",
                                    "").commit();
                    break;
                }
                case 18: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_volume_down_locked_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_volume_down_locked", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_volume_down_locked_shortcut",
                                    "").commit();
                    break;
                }
                case 19: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_home_doubletap_locked_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_home_doubletap_locked", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_home_doubletap_locked_shortcut",
                                    "").commit();
                    break;
                }
                case 20: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_search_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_search", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_search_shortcut",
                                    "").commit();
                    break;
                }
                case 21: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_short_app_switch_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_short_app_switch", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_short_app_switch_shortcut",
                                    "").commit();
                    break;
                }
                case 22: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_short_app_switch_locked_package",
                                    app_launcher).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_short_app_switch_locked", 5).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_short_app_switch_locked_shortcut",
                                    "").commit();
                    break;
                }
                // Codes 23 to 27 mirror 0 to 4 for shortcuts: the package string is cleared and
                // the panel index becomes 7.
                case 23: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_1_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_slidepanel_1", 7).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_1_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 24: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_2_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_slidepanel_2", 7).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_2_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 25: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_3_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_slidepanel_3", 7).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_3_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 26: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_4_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_slidepanel_4", 7).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_4_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 27: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_5_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_slidepanel_5", 7).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_slidepanel_5_shortcut",
                                    app_launcher).commit();
                    break;
                }
                // Codes 28 to 45 mirror 5 to 22 for shortcuts, with the list index set to 6 and
                // the package string cleared.
                case 28: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_home_doubletap_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_home_doubletap", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_home_doubletap_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 29: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_menu_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_menu", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_menu_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 30: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_back_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_back", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_back_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 31: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_home_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_home", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_home_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 32: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_app_switch_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_app_switch", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_app_switch_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 33: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_volume_up_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_volume_up", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_volume_up_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 34: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_volume_down_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_volume_down", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_volume_down_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 35: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_power_voldown_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_power_voldown", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_power_voldown_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 36: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_power_voldown_locked_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_power_voldown_locked", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_power_voldown_locked_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 37: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_back_locked_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_back_locked", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_back_locked_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 38: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_home_locked_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_home_locked", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_home_locked_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 39: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_app_switch_locked_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_app_switch_locked", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_app_switch_locked_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 40: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_volume_up_locked_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_volume_up_locked", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_volume_up_locked_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 41: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_volume_down_locked_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_volume_down_locked", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_long_volume_down_locked_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 42: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_home_doubletap_locked_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_home_doubletap_locked", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_home_doubletap_locked_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 43: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_search_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_long_search", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_buttons_long_search_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 44: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_short_app_switch_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_short_app_switch", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_short_app_switch_shortcut",
                                    app_launcher).commit();
                    break;
                }
                case 45: {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_short_app_switch_locked_package",
                                    "").commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putInt("torvevan_settings_buttons_short_app_switch_locked", 6).commit();
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString(
                                    "torvevan_settings_buttons_short_app_switch_locked_shortcut",
                                    app_launcher).commit();
                    break;
                }
                // Any other code writes nothing; the refresh and broadcast below still run.
                default:
                    break;
            }

        }
        // Runs for every result, successful or not, so the lists always come back in step with the
        // store, followed by the status-bar broadcast.
        refreshPrefs();
        getActivity().sendBroadcast(new Intent(
                "xtended.intent.action.STATUSBAR"));
    }

    /**
     * Captures the activity before calling super and stops if there is none. Otherwise it inflates
     * the hierarchy, binds each widget by key, registers this fragment as change listener where
     * needed, fills the value lists, may extend five lists with one extra action, and ends with
     * refreshPrefs. Binding has to finish before refreshPrefs, which uses every field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context context = getActivity();
        super.onCreate(savedInstanceState);
        if (context == null) {
            return;
        }
        // Turned on so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        addPreferencesFromResource(R.xml.torvevan_settings_buttons);

        // gestures and colours are the two advanced switches that get this fragment as change
        // listener; the plain switches bound after them get none.
        gesturesPref = (Xtended_AdvSwitch_Preference)findPreference("gestures");
        gesturesPref.setOnPreferenceChangeListener(this);

        volupWakePref = (Xtended_Switch_Preference)findPreference("volup_wake");
        voldnWakePref = (Xtended_Switch_Preference)findPreference("voldn_wake");
		
		// Menu and search key switches gate the matching long-press lists and delays in
		// refreshPrefs.
		screenMenuKeyPref = (Xtended_Switch_Preference) findPreference("screen_menu_key");
		searchKeyPref = (Xtended_Switch_Preference) findPreference("screen_search_key");
		
        navFillPref = (Xtended_CheckBox_Preference)findPreference("nav_fill");
        vibratePref = (Xtended_CheckBox_Preference)findPreference("vibrate");
		
		// sweep2sleep may later be removed from onscreen_category by removeUnavailablePrefs when
		// the module file is absent.
		sweep2SleepPref=(Xtended_Switch_Preference)findPreference("sweep2sleep");
        coloursPref = (Xtended_AdvSwitch_Preference)findPreference("colours");
        coloursPref.setOnPreferenceChangeListener(this);
        
        // navbar is a plain Preference; only its click is handled, in onPreferenceTreeClick.
        navbarPref = (Preference)findPreference("navbar");
        forceNavPref = (Xtended_CheckBox_Preference)findPreference("force_nav");
        glowpadPref = (Xtended_Switch_Preference)findPreference("glowpad_enable");

        
        // Created here rather than in XML and added to onscreen_category below; its reset value 48
        // matches the default refreshPrefs reads for the stored height.
        navHeightPref = new Xtended_Reset_Seekbar_Preference(context);
        
        navHeightPref.setMaxValue(48);
        navHeightPref.setOnPreferenceChangeListener(this);
        navHeightPref.setTitle(R.string.torvevan_settings_buttons_screen_nav_height);
        navHeightPref.setMaxValue(100);
        navHeightPref.setResetValue(48);
        ((PreferenceGroup) getPreferenceScreen().findPreference("onscreen_category"))
        		.addPreference(navHeightPref);
        
        // Entry values for the slide panels are the strings 0 to 23, each equal to its index, so a
        // choice at index 6 arrives in onPreferenceChange as 6 and setValueIndex(6) in
        // refreshPrefs selects it again. The visible labels come from the XML and are not changed
        // here.
        final String[] glowPadEntries = {
                "0", "1", "2", "3", "4", "5", "6", "7",
                "8", "9", "10", "11", "12", "13", "14", "15",
                "16", "17", "18", "19", "20", "21", "22", "23"
        };
        
        this.slidePanel1Pref = (ListPreference) findPreference("slide_panel1");
        this.slidePanel1Pref.setOnPreferenceChangeListener(this);
        this.slidePanel1Pref.setEntryValues(glowPadEntries);
        // Each panel depends on the preference keyed glowpad_enable, so the platform enables a
        // panel only while that preference does not ask its dependents to be disabled.
        this.slidePanel1Pref.setDependency("glowpad_enable");
        this.slidePanel2Pref = (ListPreference) findPreference("slide_panel2");
        this.slidePanel2Pref.setOnPreferenceChangeListener(this);
        this.slidePanel2Pref.setEntryValues(glowPadEntries);
        this.slidePanel2Pref.setDependency("glowpad_enable");
        this.slidePanel3Pref = (ListPreference) findPreference("slide_panel3");
        this.slidePanel3Pref.setOnPreferenceChangeListener(this);
        this.slidePanel3Pref.setEntryValues(glowPadEntries);
        this.slidePanel3Pref.setDependency("glowpad_enable");
        this.slidePanel4Pref = (ListPreference) findPreference("slide_panel4");
        this.slidePanel4Pref.setOnPreferenceChangeListener(this);
        this.slidePanel4Pref.setEntryValues(glowPadEntries);
        this.slidePanel4Pref.setDependency("glowpad_enable");
        this.slidePanel5Pref = (ListPreference) findPreference("slide_panel5");
        this.slidePanel5Pref.setOnPreferenceChangeListener(this);
        this.slidePanel5Pref.setEntryValues(glowPadEntries);
        this.slidePanel5Pref.setDependency("glowpad_enable");

        // Key action lists use the strings 0 to 27 under the same index-equals-value rule; five of
        // them may be extended with 28 below.
        final String[] buttonEntries = {
                "0", "1", "2", "3", "4", "5", "6", "7",
                "8", "9", "10", "11", "12", "13", "14", "15",
                "16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
                "26", "27"
        };

        // Each key action list gets this fragment as change listener and the 28 values;
        // refreshPrefs selects by index, so the order of the values matters.
        this.homeDoubletapPref = (ListPreference) findPreference("home_doubletap");
        this.homeDoubletapPref.setOnPreferenceChangeListener(this);
        this.homeDoubletapPref.setEntryValues(buttonEntries);
        this.longpressBackPref = (ListPreference) findPreference("longpress_back");
        this.longpressBackPref.setOnPreferenceChangeListener(this);
        this.longpressBackPref.setEntryValues(buttonEntries);
        this.longpressHomePref = (ListPreference) findPreference("longpress_home");
        this.longpressHomePref.setOnPreferenceChangeListener(this);
        this.longpressHomePref.setEntryValues(buttonEntries);
        this.longpressRecentPref = (ListPreference) findPreference("longpress_recent");
        this.longpressRecentPref.setOnPreferenceChangeListener(this);
        this.longpressRecentPref.setEntryValues(buttonEntries);
        this.longpressMenuPref = (ListPreference) findPreference("longpress_menu");
        this.longpressMenuPref.setOnPreferenceChangeListener(this);
        this.longpressMenuPref.setEntryValues(buttonEntries);
        this.longpressSearchPref = (ListPreference) findPreference("longpress_search");
        this.longpressSearchPref.setOnPreferenceChangeListener(this);
        this.longpressSearchPref.setEntryValues(buttonEntries);
        this.shortpressRecentPref = (ListPreference) findPreference("shortpress_recent");
        this.shortpressRecentPref.setOnPreferenceChangeListener(this);
        this.shortpressRecentPref.setEntryValues(buttonEntries);
        this.longpressVolupPref = (ListPreference) findPreference("longpress_volup");
        this.longpressVolupPref.setOnPreferenceChangeListener(this);
        this.longpressVolupPref.setEntryValues(buttonEntries);
        this.longpressVoldnPref = (ListPreference) findPreference("longpress_voldn");
        this.longpressVoldnPref.setOnPreferenceChangeListener(this);
        this.longpressVoldnPref.setEntryValues(buttonEntries);
        this.powerVoldownPref = (ListPreference) findPreference("power_voldown");
        this.powerVoldownPref.setOnPreferenceChangeListener(this);
        this.powerVoldownPref.setEntryValues(buttonEntries);
        this.powerVoldownLockedPref = (ListPreference) findPreference("power_voldown_locked");
        this.powerVoldownLockedPref.setOnPreferenceChangeListener(this);
        this.powerVoldownLockedPref.setEntryValues(buttonEntries);
        // enable_ls gets no change listener; its state is saved from onPreferenceTreeClick.
        this.enableLsPref = (Xtended_CheckBox_Preference)findPreference("enable_ls");
        // Locked variants are bound the same way; at API 21 and above their category is later
        // taken off the screen, but the fields stay usable by refreshPrefs.
        this.longpressBackLockedPref = (ListPreference) findPreference("longpress_back_locked");
        this.longpressBackLockedPref.setOnPreferenceChangeListener(this);
        this.longpressBackLockedPref.setEntryValues(buttonEntries);
        this.longpressHomeLockedPref = (ListPreference) findPreference("longpress_home_locked");
        this.longpressHomeLockedPref.setOnPreferenceChangeListener(this);
        this.longpressHomeLockedPref.setEntryValues(buttonEntries);
        this.longpressRecentLockedPref = (ListPreference) findPreference("longpress_recent_locked");
        this.longpressRecentLockedPref.setOnPreferenceChangeListener(this);
        this.longpressRecentLockedPref.setEntryValues(buttonEntries);
        this.longpressVolupLockedPref = (ListPreference) findPreference("longpress_volup_locked");
        this.longpressVolupLockedPref.setOnPreferenceChangeListener(this);
        this.longpressVolupLockedPref.setEntryValues(buttonEntries);
        this.longpressVoldnLockedPref = (ListPreference) findPreference("longpress_voldn_locked");
        this.longpressVoldnLockedPref.setOnPreferenceChangeListener(this);
        this.longpressVoldnLockedPref.setEntryValues(buttonEntries);
        this.homeDoubletapLockedPref = (ListPreference) findPreference("home_doubletap_locked");
        this.homeDoubletapLockedPref.setOnPreferenceChangeListener(this);
        this.homeDoubletapLockedPref.setEntryValues(buttonEntries);
        this.shortpressRecentLockedPref = (ListPreference) findPreference("shortpress_recent_locked");
        this.shortpressRecentLockedPref.setOnPreferenceChangeListener(this);
        this.shortpressRecentLockedPref.setEntryValues(buttonEntries);

        // Shared value set for all seven delay lists; refreshPrefs restores them with setValue, so
        // a stored number outside this set leaves the list with no matching entry.
        final String[] timeEntries = {
                "200", "300", "400", "500", "750", "1000", "2000"
        };

        this.backDelayPref = (ListPreference) findPreference("back_delay");
        this.backDelayPref.setOnPreferenceChangeListener(this);
        this.backDelayPref.setEntryValues(timeEntries);
        this.homeDelayPref = (ListPreference) findPreference("home_delay");
        this.homeDelayPref.setOnPreferenceChangeListener(this);
        this.homeDelayPref.setEntryValues(timeEntries);
        this.recentDelayPref = (ListPreference) findPreference("recent_delay");
        this.recentDelayPref.setOnPreferenceChangeListener(this);
        this.recentDelayPref.setEntryValues(timeEntries);
        this.menuDelayPref = (ListPreference) findPreference("menu_delay");
        this.menuDelayPref.setOnPreferenceChangeListener(this);
        this.menuDelayPref.setEntryValues(timeEntries);
        this.searchDelayPref = (ListPreference) findPreference("search_delay");
        this.searchDelayPref.setOnPreferenceChangeListener(this);
        this.searchDelayPref.setEntryValues(timeEntries);
        this.volumeDelayPref = (ListPreference) findPreference("volume_delay");
        this.volumeDelayPref.setOnPreferenceChangeListener(this);
        this.volumeDelayPref.setEntryValues(timeEntries);
        // The system delay shares these values but is saved to the secure setting
        // long_press_timeout instead of the app store.
        this.systemDelayPref = (ListPreference) findPreference("system_delay");
        this.systemDelayPref.setOnPreferenceChangeListener(this);
        this.systemDelayPref.setEntryValues(timeEntries);
        this.volumeMediaPref = (ListPreference) findPreference("volume_media");
        this.volumeMediaPref.setOnPreferenceChangeListener(this);
        // Media volume values 0 to 6, restored by index in refreshPrefs.
        this.volumeMediaPref.setEntryValues(new String[]{"0", "1", "2", "3", "4", "5", "6"});

        try {
            // Asks the systemui package for a resource id named nav_hide_navigation; getIdentifier
            // returns 0 when it is absent, so only a positive id adds the extra action.
            PackageManager pm = getActivity().getPackageManager();
            Resources res = pm.getResourcesForApplication("com.android.systemui");
            int id = res.getIdentifier("nav_hide_navigation", "id", "com.android.systemui");
            if (id > 0) {

                String[] entries = context.getResources().getStringArray(
                        R.array.torvevan_settings_buttons_action_entries);
                // Both arrays grow by one: entries takes a new label from resources, and values
                // takes the string of its own last index. With 28 button values, values becomes
                // length 29 and its last item is 28, keeping the index-equals-value rule. Only the
                // five unlocked long-press lists get the extended arrays, and their labels are
                // replaced by the resource array plus the new label.
                entries = Arrays.copyOf(entries, entries.length + 1);
                String[] values = Arrays.copyOf(buttonEntries, buttonEntries.length + 1);
                entries[entries.length - 1] = context
                        .getString(R.string.torvevan_settings_buttons_entry_hide_nav);
                values[values.length - 1] = String.valueOf(values.length - 1);
                this.longpressBackPref.setEntries(entries);
                this.longpressBackPref.setEntryValues(values);
                this.longpressHomePref.setEntries(entries);
                this.longpressHomePref.setEntryValues(values);
                this.longpressRecentPref.setEntries(entries);
                this.longpressRecentPref.setEntryValues(values);
                this.longpressMenuPref.setEntries(entries);
                this.longpressMenuPref.setEntryValues(values);
                this.longpressSearchPref.setEntries(entries);
                this.longpressSearchPref.setEntryValues(values);
            }
        } catch (Throwable e) {
            // Any failure, for example getResourcesForApplication throwing because systemui is not
            // found, is logged with tag RICH and the five lists keep their 28 values.
            Log.e("RICH", e.toString());
        }

        // Fills every widget from the store and prunes the screen; it must come after all bindings
        // above.
        refreshPrefs();
    }

    /**
     * Handles list, seekbar and advanced-switch changes. For lists that can point to an app or
     * shortcut, choosing that index only sets a request code and launches App_Picker; the return
     * value !update is then false, so the list does not take the choice until onActivityResult
     * stores it and refreshes. Every other branch writes the store directly and returns true,
     * letting the widget accept the new value. In both paths the screen is refreshed and the
     * status-bar broadcast sent before returning.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Stays -1 until a branch below picks a picker request code.
        int requestCode = -1;
        // true when the app/shortcut picker has to be opened
        boolean update = true;
        final ContentResolver resolver = getActivity()
                .getContentResolver();
        // Every value handled here arrives as a numeric string: list values are the digit strings
        // set in onCreate and the seekbar value is parsed as an int below.
        final String value = newValue.toString();
        int intValue;
        // Parsed once for the picker-capable lists; anything that is not an integer counts as 0,
        // which those lists treat as an ordinary choice.
        try {
            intValue = Integer.parseInt(value);
        } catch (Throwable t) {
            intValue = 0;
        }

        // Slide panels use index 6 for an app and 7 for a shortcut, with request codes 0 to 4 and
        // 23 to 27. Any other index is stored at once and both picked strings are cleared, so
        // choosing index 3, for example, writes 3, empties the package and shortcut keys, and
        // leaves the list label as the summary.
        if (preference == slidePanel1Pref) {
            if (6 == intValue) {
                requestCode = 0;
            } else if (7 == intValue) {
                requestCode = 23;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_slidepanel_1", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_slidepanel_1_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_slidepanel_1_shortcut", "")
                        .commit();
            }
        } else if (preference == slidePanel2Pref) {
            if (6 == intValue) {
                requestCode = 1;
            } else if (7 == intValue) {
                requestCode = 24;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_slidepanel_2", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_slidepanel_2_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_slidepanel_2_shortcut", "")
                        .commit();
            }
        } else if (preference == slidePanel3Pref) {
            if (6 == intValue) {
                requestCode = 2;
            } else if (7 == intValue) {
                requestCode = 25;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_slidepanel_3", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_slidepanel_3_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_slidepanel_3_shortcut", "")
                        .commit();
            }
        } else if (preference == slidePanel4Pref) {
            if (6 == intValue) {
                requestCode = 3;
            } else if (7 == intValue) {
                requestCode = 26;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_slidepanel_4", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_slidepanel_4_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_slidepanel_4_shortcut", "")
                        .commit();
            }
        } else if (preference == slidePanel5Pref) {
            if (6 == intValue) {
                requestCode = 4;
            } else if (7 == intValue) {
                requestCode = 27;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_slidepanel_5", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_slidepanel_5_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_slidepanel_5_shortcut", "")
                        .commit();
            }
        } else if (preference == homeDoubletapPref) {
            // Key lists use index 5 for an app and 6 for a shortcut. Request codes run 5 to 22 for
            // apps and 28 to 45 for shortcuts, each shortcut code 23 above its app code, in the
            // order onActivityResult expects.
            if (5 == intValue) {
                requestCode = 5;
            } else if (6 == intValue) {
                requestCode = 28;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_home_doubletap", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_home_doubletap_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_home_doubletap_shortcut", "")
                        .commit();
            }
        } else if (preference == longpressMenuPref) {
            if (5 == intValue) {
                requestCode = 6;
            } else if (6 == intValue) {
                requestCode = 29;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_menu", intValue).commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_menu_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_menu_shortcut", "")
                        .commit();
            }
        } else if (preference == longpressBackPref) {
            if (5 == intValue) {
                requestCode = 7;
            } else if (6 == intValue) {
                requestCode = 30;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_back", intValue).commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_back_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_back_shortcut", "")
                        .commit();
            }
        } else if (preference == longpressHomePref) {
            if (5 == intValue) {
                requestCode = 8;
            } else if (6 == intValue) {
                requestCode = 31;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_home", intValue).commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_home_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_home_shortcut", "")
                        .commit();
            }
        } else if (preference == longpressRecentPref) {
            if (5 == intValue) {
                requestCode = 9;
            } else if (6 == intValue) {
                requestCode = 32;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_app_switch", intValue).commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_app_switch_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_app_switch_shortcut", "")
                        .commit();
            }
        } else if (preference == longpressVolupPref) {
            if (5 == intValue) {
                requestCode = 10;
            } else if (6 == intValue) {
                requestCode = 33;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_volume_up", intValue).commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_volume_up_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_volume_up_shortcut", "")
                        .commit();
            }
        } else if (preference == longpressVoldnPref) {
            if (5 == intValue) {
                requestCode = 11;
            } else if (6 == intValue) {
                requestCode = 34;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_volume_down", intValue).commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_volume_down_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_volume_down_shortcut", "")
                        .commit();
            }
        } else if (preference == powerVoldownPref) {
            if (5 == intValue) {
                requestCode = 12;
            } else if (6 == intValue) {
                requestCode = 35;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_power_voldown", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_power_voldown_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_power_voldown_shortcut", "")
                        .commit();
            }
        } else if (preference == powerVoldownLockedPref) {
            // Locked and remaining key lists repeat the same 5-and-6 rule with their own keys and
            // their own pair of request codes.
            if (5 == intValue) {
                requestCode = 13;
            } else if (6 == intValue) {
                requestCode = 36;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_power_voldown_locked", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_power_voldown_locked_package",
                                "").commit();
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putString("torvevan_settings_buttons_power_voldown_locked_shortcut",
                                "").commit();
            }
        } else if (preference == longpressBackLockedPref) {
            if (5 == intValue) {
                requestCode = 14;
            } else if (6 == intValue) {
                requestCode = 37;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_back_locked", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_back_locked_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putString("torvevan_settings_buttons_long_back_locked_shortcut", "")
                        .commit();
            }
        } else if (preference == longpressHomeLockedPref) {
            if (5 == intValue) {
                requestCode = 15;
            } else if (6 == intValue) {
                requestCode = 38;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_home_locked", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_home_locked_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putString("torvevan_settings_buttons_long_home_locked_shortcut", "")
                        .commit();
            }
        } else if (preference == longpressRecentLockedPref) {
            if (5 == intValue) {
                requestCode = 16;
            } else if (6 == intValue) {
                requestCode = 39;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_app_switch_locked", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_app_switch_locked_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putString("torvevan_settings_buttons_long_app_switch_locked_shortcut", "")
                        .commit();
            }
        } else if (preference == longpressVolupLockedPref) {
            if (5 == intValue) {
                requestCode = 17;
            } else if (6 == intValue) {
                requestCode = 40;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_volume_up_locked", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_volume_up_locked_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putString("torvevan_settings_buttons_long_volume_up_locked_shortcut", "")
                        .commit();
            }
        } else if (preference == longpressVoldnLockedPref) {
            if (5 == intValue) {
                requestCode = 18;
            } else if (6 == intValue) {
                requestCode = 41;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_volume_down_locked", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_volume_down_locked_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putString("torvevan_settings_buttons_long_volume_down_locked_shortcut", "")
                        .commit();
            }
        } else if (preference == homeDoubletapLockedPref) {
            if (5 == intValue) {
                requestCode = 19;
            } else if (6 == intValue) {
                requestCode = 42;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_home_doubletap_locked", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_home_doubletap_locked_package",
                                "").commit();
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putString(
                                "torvevan_settings_buttons_home_doubletap_locked_shortcut", "")
                        .commit();
            }
        } else if (preference == longpressSearchPref) {
            if (5 == intValue) {
                requestCode = 20;
            } else if (6 == intValue) {
                requestCode = 43;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_long_search", intValue).commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_search_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_long_search_shortcut", "")
                        .commit();
            }
        } else if (preference == shortpressRecentPref) {
            if (5 == intValue) {
                requestCode = 21;
            } else if (6 == intValue) {
                requestCode = 44;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_short_app_switch", intValue).commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_short_app_switch_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_short_app_switch_shortcut", "")
                        .commit();
            }
        } else if (preference == shortpressRecentLockedPref) {
            if (5 == intValue) {
                requestCode = 22;
            } else if (6 == intValue) {
                requestCode = 45;
            } else {
                update = false;
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putInt("torvevan_settings_buttons_short_app_switch_locked", intValue)
                        .commit();
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_buttons_short_app_switch_locked_package", "")
                        .commit();
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putString("torvevan_settings_buttons_short_app_switch_locked_shortcut", "")
                        .commit();
            }
        } else if (preference == backDelayPref) {
            // Delay choices are stored as ints parsed from the chosen value, for example the
            // string 750 becomes 750; no picker is involved.
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_buttons_delay_back", Integer.parseInt(value))
                    .commit();
            update = false;
        } else if (preference == homeDelayPref) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_buttons_delay_home", Integer.parseInt(value))
                    .commit();
            update = false;
        } else if (preference == recentDelayPref) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_buttons_delay_app_switch", Integer.parseInt(value))
                    .commit();
            update = false;
        } else if (preference == menuDelayPref) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_buttons_delay_menu", Integer.parseInt(value))
                    .commit();
            update = false;
        } else if (preference == searchDelayPref) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_buttons_delay_search", Integer.parseInt(value))
                    .commit();
            update = false;
        } else if (preference == volumeDelayPref) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_buttons_delay_volume", Integer.parseInt(value))
                    .commit();
            update = false;
        } else if (preference == systemDelayPref) {
            // Written through the content resolver to the secure setting long_press_timeout rather
            // than to the app store, so it is a device-wide setting; refreshPrefs reads it back
            // from the same place.
            Settings.Secure.putInt(resolver, "long_press_timeout",
                    Integer.parseInt(value));
            update = false;
        } else if (preference == volumeMediaPref) {
            // Media volume index stored as an int; refreshPrefs restores it by index, which equals
            // the value.
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_buttons_volume_media", Integer.parseInt(value))
                    .commit();
            update = false;
        }else if (preference == navHeightPref) {
            // Seekbar value parsed as an int and stored as a float, matching the getFloat read in
            // refreshPrefs.
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putFloat("torvevan_settings_buttons_nav_height", Integer.parseInt(value))
                    .commit();
            update = false;
        }  else if (preference == this.gesturesPref) {
            // The two advanced switches store their checked state under their own keys; opening
            // their sub-screens happens in onPreferenceTreeClick.
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_buttons_3finger_enabled",
                            this.gesturesPref.isChecked()).commit();
            update = false;
        }  else if (preference == this.coloursPref) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_buttons_colours_enable",
                            this.coloursPref.isChecked()).commit();
            update = false;
        }

        if (update) {
            // Opens the picker for the chosen request code; codes above 22 add the shortcut extra
            // set to true, so codes 23 to 45 ask for a shortcut and 0 to 22 for an app.
            Intent i = new Intent(getActivity(), App_Picker.class);
            if (requestCode > 22) {
                i.putExtra("shortcut", true);
            }
            startActivityForResult(i, requestCode);
        }
        // Refresh and broadcast run even when the picker was opened; the refresh then reselects
        // the stored index, which is what the list shows until a result arrives.
        refreshPrefs();
        getActivity().sendBroadcast(
                new Intent("xtended.intent.action.STATUSBAR"));
        return !update;
    }

    /**
     * Handles clicks on switches, checkboxes and the sub-screen entries. Toggles store their
     * current checked state under their key, some also apply it at once through SystemTweaks or by
     * ending the systemui process, and three entries open a sub-fragment on the back stack. Every
     * click, handled or not, sends the status-bar broadcast, refreshes and is passed to super; the
     * method returns true only for the entries matched here.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean update = true;
        if (preference == gesturesPref) {
            // Gestures, colours and navbar replace the content of the container with id 1 by their
            // sub-fragment and add the transaction to the back stack, so Back returns to this
            // screen.
            getFragmentManager().beginTransaction()
                .replace(1, new GesturePrefsFragment())
                .addToBackStack(null)
                .commit();
        }else if (preference == volupWakePref) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_buttons_wake_volume_up",
                            this.volupWakePref.isChecked()).commit();
            // Volume-wake toggles are applied right after saving through
            // SystemTweaks.applyVolumeWake, which is called for both the up and the down switch.
            SystemTweaks.applyVolumeWake(getActivity());
        }  else if (preference == coloursPref) {
            getFragmentManager().beginTransaction()
                .replace(1, new ButtonColoursFragment())
                .addToBackStack(null)
                .commit();
        } else if (preference == navbarPref) {
            getFragmentManager().beginTransaction()
                    .replace(1, new NavbarColourFragment())
                    .addToBackStack(null)
                    .commit();
        } else if (preference == voldnWakePref) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_buttons_wake_volume_down",
                            this.voldnWakePref.isChecked()).commit();
            SystemTweaks.applyVolumeWake(getActivity());
        } else if (preference == screenMenuKeyPref) {
        	// Menu key state is stored, and the refreshPrefs call at the end then enables or
        	// disables the menu long-press list and delay to match.
        	Prefs.getSettingsPrefs(getActivity()).edit()
            .putBoolean("torvevan_settings_buttons_menukey",
                    this.screenMenuKeyPref.isChecked()).commit();
        } else if (preference == enableLsPref) {
        	// enable_ls state is stored and then applied by the final refreshPrefs to the locked
        	// long-press lists, unless removeUnavailablePrefs overrides it.
        	Prefs.getSettingsPrefs(getActivity()).edit()
            .putBoolean("torvevan_settings_buttons_enable_ls",
                    this.enableLsPref.isChecked()).commit();
        }    else if (preference == vibratePref) {
                // Vibrate and nav fill are only stored; they change nothing else on this screen.
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putBoolean("torvevan_settings_buttons_long_vibrate",
                                this.vibratePref.isChecked()).commit();
        } else if (preference == navFillPref) {
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putBoolean("torvevan_settings_buttons_nav_fill",
                                this.navFillPref.isChecked()).commit();
        } else if (preference == glowpadPref) {
            // glowpad only stores its state here; the slide panels follow it through the
            // dependency set in onCreate.
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_buttons_glowpad_enabled",
                            this.glowpadPref.isChecked()).commit();
        } else if (preference == searchKeyPref) {
            // Search key state is stored, and the final refreshPrefs then enables or disables the
            // search long-press list and delay to match.
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_buttons_searchkey",
                            this.searchKeyPref.isChecked()).commit();
        } else if (preference == forceNavPref) {
            // Force nav is saved and the screen refreshed at once. At API 21 and above a helper in
            // the app's files directory is run through ShellUtils.runCommand to end the
            // com.android.systemui process, and any exception from that command is ignored;
            // refreshPrefs runs once more at the end of this method.
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_buttons_force_nav",
                            this.forceNavPref.isChecked()).commit();
            refreshPrefs();
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox pkill com.android.systemui");
                } catch (Exception e) {
                }
            }
        } else if (preference == sweep2SleepPref) {
            // Sweep-to-sleep saves the new state and passes the same value to
            // SystemTweaks.loadSweepToSleepModule.
            boolean mod = sweep2SleepPref.isChecked();
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_buttons_sweep2sleep", mod).commit();
            SystemTweaks.loadSweepToSleepModule(mod);
        } else {
            // Unmatched clicks, such as those on lists, report false so the platform carries on
            // with its default click handling.
            update = false;
        }
        getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
        refreshPrefs();
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return update;
    }

    /**
     * Clears any menu items each time the menu is prepared. When Main.getPrimaryFab() returns a
     * button, a FabSetupRunnable2 built from this fragment and that button is posted on the button
     * to run 500 ms later.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();

        FloatingActionButton fab = Main.getPrimaryFab();
        if (fab != null) {
            fab.postDelayed(new FabSetupRunnable2(this,fab), 500L);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // Reloads every widget from the store on each resume, including the first display and a
        // return from App_Picker or a sub-fragment.
        super.onResume();
        refreshPrefs();
    }

    @Override
    public void onStop() {
        // Before stopping, detaches any scroll listener from the view with id android.R.id.list;
        // getView() is null when no view exists, and views of other types are left alone.
        if (getView() != null) {
            View list = getView().findViewById(android.R.id.list);
            if (list instanceof ListView) {
                ((ListView) list).setOnScrollListener(null);
            }
        }
        super.onStop();
    }

}
