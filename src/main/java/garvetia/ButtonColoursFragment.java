/*
 * Builds a preference screen of colour pickers, one main and one glow picker for each of ten
 * navigation-bar buttons, and keeps it in step with the settings store. onCreate inflates the XML,
 * makes this fragment the change listener of every picker, then calls refreshPickers.
 * refreshPickers copies the stored ints into the pickers and drops the categories of buttons that
 * are switched off or missing from the system's navigation order. onPreferenceChange commits the
 * picked int, reloads the pickers from the store, sets both gradient reset flags and broadcasts
 * the status-bar action. onActivityResult handles two image results and onResume refreshes again,
 * so each path reads its state back from the store rather than from the pickers.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.R;

/**
 * Preference screen for the navigation-bar button colours: each button has a main colour and a
 * glow colour, both stored as ints in the Prefs store under
 * "torvevan_settings_buttons_colours_<button>" and "_glow" keys. Every change writes the store
 * directly and broadcasts "xtended.intent.action.STATUSBAR" so the receiver can re-read the
 * values.
 */
public class ButtonColoursFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Twenty pickers, a main and a glow one for each button. Each is bound in onCreate to its XML
     * key. onPreferenceChange compares the incoming preference against these fields by identity to
     * choose the store key, so a field left unassigned never matches.
     */
    private Xtended_ColourPicker_Preference backPicker;
    private Xtended_ColourPicker_Preference backGlowPicker;
    private Xtended_ColourPicker_Preference homePicker;
    private Xtended_ColourPicker_Preference homeGlowPicker;
    private Xtended_ColourPicker_Preference recentPicker;
    private Xtended_ColourPicker_Preference recentGlowPicker;
    private Xtended_ColourPicker_Preference menuPicker;
    private Xtended_ColourPicker_Preference menuGlowPicker;
    private Xtended_ColourPicker_Preference searchPicker;
    private Xtended_ColourPicker_Preference searchGlowPicker;
    private Xtended_ColourPicker_Preference powerPicker;
    private Xtended_ColourPicker_Preference powerGlowPicker;
    private Xtended_ColourPicker_Preference rotatePicker;
    private Xtended_ColourPicker_Preference rotateGlowPicker;
    private Xtended_ColourPicker_Preference notificationPicker;
    private Xtended_ColourPicker_Preference notificationGlowPicker;
    private Xtended_ColourPicker_Preference hideNavPicker;
    private Xtended_ColourPicker_Preference hideNavGlowPicker;
    private Xtended_ColourPicker_Preference quicksettingPicker;
    private Xtended_ColourPicker_Preference quicksettingGlowPicker;

    /**
     * Reloads every picker from the settings store, then hides categories for absent buttons. Each
     * picker gets its default before its current colour, and the read of the current colour falls
     * back to that same default. A key that was never written therefore shows the default, and the
     * picker's reset action returns to it. Called from onCreate, onResume, onPreferenceChange and
     * onActivityResult, so it must tolerate running many times on the same screen.
     */
    private void refreshPickers() {
        // "#50CCCCCC" is ARGB with alpha 0x50, which is 80 of 255, over light grey, so the glow
        // default is a faint translucent grey. Below Lollipop opaque white is used instead.
        int defaultColour = Color.parseColor("#50CCCCCC");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            defaultColour = Color.WHITE;
        }
        // As an ARGB int, -1 is 0xFFFFFFFF, opaque white, the same value as Color.WHITE. Every
        // main picker defaults to it, and an unset main key reads back as white.
        backPicker.setDefaultColour(-1);
        backPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_back",
                -1));
        backGlowPicker.setDefaultColour(defaultColour);
        backGlowPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_back_glow",
                defaultColour));

        homePicker.setDefaultColour(-1);
        homePicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_home",
                -1));
        homeGlowPicker.setDefaultColour(defaultColour);
        homeGlowPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_home_glow",
                defaultColour));

        recentPicker.setDefaultColour(-1);
        recentPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_recent",
                -1));
        recentGlowPicker.setDefaultColour(defaultColour);
        recentGlowPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_recent_glow",
                defaultColour));

        menuPicker.setDefaultColour(-1);
        menuPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_menu",
                -1));
        menuGlowPicker.setDefaultColour(defaultColour);
        menuGlowPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_menu_glow",
                defaultColour));

        searchPicker.setDefaultColour(-1);
        searchPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_search",
                -1));
        searchGlowPicker.setDefaultColour(defaultColour);
        searchGlowPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_search_glow",
                defaultColour));

        powerPicker.setDefaultColour(-1);
        powerPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_power",
                -1));
        powerGlowPicker.setDefaultColour(defaultColour);
        powerGlowPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_power_glow",
                defaultColour));

        rotatePicker.setDefaultColour(-1);
        rotatePicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_rotate",
                -1));
        rotateGlowPicker.setDefaultColour(defaultColour);
        rotateGlowPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_rotate_glow",
                defaultColour));

        notificationPicker.setDefaultColour(-1);
        notificationPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_notification",
                -1));
        notificationGlowPicker.setDefaultColour(defaultColour);
        notificationGlowPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_notification_glow",
                defaultColour));

        hideNavPicker.setDefaultColour(-1);
        hideNavPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_hide_nav",
                -1));
        hideNavGlowPicker.setDefaultColour(defaultColour);
        hideNavGlowPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_hide_nav_glow",
                defaultColour));

        quicksettingPicker.setDefaultColour(-1);
        quicksettingPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_quicksetting",
                -1));
        quicksettingGlowPicker.setDefaultColour(defaultColour);
        quicksettingGlowPicker.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_buttons_colours_quicksetting_glow",
                defaultColour));

        // The search and menu categories stay only while their boolean switch is true. The
        // fallback is false, so a switch that was never set hides the category.
        if (!torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_buttons_searchkey", false)) {
            // Each removal sits in its own try block and any Throwable is dropped silently. A
            // failure for one category therefore never stops the checks for the others, including
            // on later refreshes when the category is already gone.
            try {
                getPreferenceScreen().removePreference(findPreference("colours_search_category"));
            } catch (Throwable e) {
            }
        }
        if (!torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_buttons_menukey", false)) {
            try {
                getPreferenceScreen().removePreference(findPreference("colours_menu_category"));
            } catch (Throwable e) {
            }
        }
        // Starts empty so that, below API 17 where Settings.Global is not read, each contains test
        // fails and all five categories below are removed. A null setting is turned into the same
        // empty string, so a missing setting also removes all five.
        String buttons = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            buttons = Settings.Global.getString(getActivity().getContentResolver(), "navigation_items_order");
            if (buttons == null) buttons = "";
        }
        // contains is a plain substring test on the raw setting value. If the value mentions
        // "power" but none of the other four names, only the power category survives and the
        // rotate, notification, hide_nav and quicksetting categories are removed.
        if (!buttons.contains("power")) {
            try {
                getPreferenceScreen().removePreference(findPreference("colours_power_category"));
            } catch (Throwable e) {
            }
        }
        if (!buttons.contains("rotate")) {
            try {
                getPreferenceScreen().removePreference(findPreference("colours_rotate_category"));
            } catch (Throwable e) {
            }
        }
        if (!buttons.contains("notification")) {
            try {
                getPreferenceScreen().removePreference(findPreference("colours_notification_category"));
            } catch (Throwable e) {
            }
        }
        if (!buttons.contains("hide_nav")) {
            try {
                getPreferenceScreen().removePreference(findPreference("colours_hide_nav_category"));
            } catch (Throwable e) {
            }
        }
        if (!buttons.contains("quicksetting")) {
            try {
                getPreferenceScreen().removePreference(findPreference("colours_quicksetting_category"));
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Receives the results of two image-picking requests. Request code 0 belongs to the home image
     * and code 1 to the apps image. Any other code copies nothing but still triggers the refresh
     * and broadcast below.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        // Only RESULT_OK copies anything. On a cancelled pick the result Intent is never
        // dereferenced.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The picked image is copied into the ".system" directory as
                    // navigationbar_home.png. The home gradient style is set to 2 only when
                    // copyImageFromUri reports success, so a failed copy leaves the previous style
                    // in place.
                    if (AppUtils.copyImageFromUri(getActivity(), result.getData(), AppUtils.getXtendedDir(".system") + "navigationbar_home.png")) {
                        torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                                "torvevan_settings_buttons_colour_gradient_home_style", 2).commit();
                    }
                    break;
                case 1:
                    // Same as the home case, but the target file is navigationbar_apps.png and the
                    // key is the apps gradient style.
                    if (AppUtils.copyImageFromUri(getActivity(), result.getData(), AppUtils.getXtendedDir(".system") + "navigationbar_apps.png")) {
                        torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                                "torvevan_settings_buttons_colour_gradient_apps_style", 2).commit();
                    }
                    break;
                default:
                    break;
            }
        }
        // These run whatever the result code was, so even a cancelled pick reloads the pickers and
        // notifies the status bar.
        super.onActivityResult(requestCode, resultCode, result);
        refreshPickers();
        // Tells the status-bar receiver to re-read its values. This is the same broadcast that
        // onPreferenceChange sends after a colour change.
        getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is fetched before super.onCreate. When no activity is attached, nothing is
        // inflated and all twenty picker fields stay null.
        Activity activity = getActivity();
        super.onCreate(savedInstanceState);
        if (activity != null) {
            // The XML must declare all twenty keys below as Xtended_ColourPicker_Preference. A
            // missing key yields null and a NullPointerException on setOnPreferenceChangeListener,
            // and a key of another type fails the cast.
            addPreferencesFromResource(R.xml.torvevan_settings_buttons_colours);

            backPicker = (Xtended_ColourPicker_Preference) findPreference("back");
            backPicker.setOnPreferenceChangeListener(this);
            backGlowPicker = (Xtended_ColourPicker_Preference) findPreference("back_glow");
            backGlowPicker.setOnPreferenceChangeListener(this);

            homePicker = (Xtended_ColourPicker_Preference) findPreference("home");
            homePicker.setOnPreferenceChangeListener(this);
            homeGlowPicker = (Xtended_ColourPicker_Preference) findPreference("home_glow");
            homeGlowPicker.setOnPreferenceChangeListener(this);

            recentPicker = (Xtended_ColourPicker_Preference) findPreference("recent");
            recentPicker.setOnPreferenceChangeListener(this);
            recentGlowPicker = (Xtended_ColourPicker_Preference) findPreference("recent_glow");
            recentGlowPicker.setOnPreferenceChangeListener(this);

            menuPicker = (Xtended_ColourPicker_Preference) findPreference("menu");
            menuPicker.setOnPreferenceChangeListener(this);
            menuGlowPicker = (Xtended_ColourPicker_Preference) findPreference("menu_glow");
            menuGlowPicker.setOnPreferenceChangeListener(this);

            searchPicker = (Xtended_ColourPicker_Preference) findPreference("search");
            searchPicker.setOnPreferenceChangeListener(this);
            searchGlowPicker = (Xtended_ColourPicker_Preference) findPreference("search_glow");
            searchGlowPicker.setOnPreferenceChangeListener(this);

            powerPicker = (Xtended_ColourPicker_Preference) findPreference("power");
            powerPicker.setOnPreferenceChangeListener(this);
            powerGlowPicker = (Xtended_ColourPicker_Preference) findPreference("power_glow");
            powerGlowPicker.setOnPreferenceChangeListener(this);

            rotatePicker = (Xtended_ColourPicker_Preference) findPreference("rotate");
            rotatePicker.setOnPreferenceChangeListener(this);
            rotateGlowPicker = (Xtended_ColourPicker_Preference) findPreference("rotate_glow");
            rotateGlowPicker.setOnPreferenceChangeListener(this);

            notificationPicker = (Xtended_ColourPicker_Preference) findPreference("notification");
            notificationPicker.setOnPreferenceChangeListener(this);
            notificationGlowPicker = (Xtended_ColourPicker_Preference) findPreference("notification_glow");
            notificationGlowPicker.setOnPreferenceChangeListener(this);

            hideNavPicker = (Xtended_ColourPicker_Preference) findPreference("hide_nav");
            hideNavPicker.setOnPreferenceChangeListener(this);
            hideNavGlowPicker = (Xtended_ColourPicker_Preference) findPreference("hide_nav_glow");
            hideNavGlowPicker.setOnPreferenceChangeListener(this);

            quicksettingPicker = (Xtended_ColourPicker_Preference) findPreference("quicksetting");
            quicksettingPicker.setOnPreferenceChangeListener(this);
            quicksettingGlowPicker = (Xtended_ColourPicker_Preference) findPreference("quicksetting_glow");
            quicksettingGlowPicker.setOnPreferenceChangeListener(this);

            // Runs only after all twenty fields are assigned, because refreshPickers dereferences
            // each one.
            refreshPickers();
        }
    }

    /**
     * Stores a newly picked colour under the key that matches the changed picker. The return value
     * decides whether the picker keeps the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new value is read as a decimal int string. For example, "-16777216" becomes
        // 0xFF000000, opaque black. A value that is not a decimal int makes parseInt throw
        // NumberFormatException before anything is written.
        final int intHex = Integer.parseInt(newValue.toString());
        // Doubles as the return value. It stays true only when the preference is one of the twenty
        // pickers.
        boolean reset = true;
        // The chain matches the preference against the fields by reference. Each branch writes one
        // key and commits it right away, so refreshPickers below reads the new value back.
        if (preference == backPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_back", intHex).commit();
        } else if (preference == backGlowPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_back_glow", intHex).commit();
        } else if (preference == homePicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_home", intHex).commit();
        } else if (preference == homeGlowPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_home_glow", intHex).commit();
        } else if (preference == recentPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_recent", intHex).commit();
        } else if (preference == recentGlowPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_recent_glow", intHex).commit();
        } else if (preference == menuPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_menu", intHex).commit();
        } else if (preference == menuGlowPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_menu_glow", intHex).commit();
        } else if (preference == searchPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_search", intHex).commit();
        } else if (preference == searchGlowPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_search_glow", intHex).commit();
        } else if (preference == powerPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_power", intHex).commit();
        } else if (preference == powerGlowPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_power_glow", intHex).commit();
        } else if (preference == rotatePicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_rotate", intHex).commit();
        } else if (preference == rotateGlowPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_rotate_glow", intHex).commit();
        } else if (preference == notificationPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_notification", intHex).commit();
        } else if (preference == notificationGlowPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_notification_glow", intHex).commit();
        } else if (preference == hideNavPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_hide_nav", intHex).commit();
        } else if (preference == hideNavGlowPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_hide_nav_glow", intHex).commit();
        } else if (preference == quicksettingPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_quicksetting", intHex).commit();
        } else if (preference == quicksettingGlowPicker) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_buttons_colours_quicksetting_glow", intHex).commit();
        } else {
            // An unknown preference writes nothing. Returning false then rejects the change, and
            // the broadcast is skipped.
            reset = false;
        }

        // Runs for every change, matched or not. It reloads all pickers from the store and repeats
        // the category hiding.
        refreshPickers();

        // A change to any picker sets both the apps and home gradient reset flags, not only the
        // flags for the button that changed. The broadcast comes after both commits, so the
        // receiver sees both flags set.
        if (reset) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
                    "torvevan_settings_buttons_colour_gradient_apps_reset", true).commit();
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
                    "torvevan_settings_buttons_colour_gradient_home_reset", true).commit();
            getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
        }

        // True keeps the picker's new value. False keeps the old one, as when an unknown
        // preference is matched.
        return reset;
    }

    /**
     * The superclass still handles the click, but its result is discarded and false is always
     * returned.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return false;
    }

    /**
     * The host activity must be a ToolbarActivity, or these casts throw ClassCastException. The
     * icon and title are set each time the screen resumes, and passing null clears any subtitle
     * left by another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_buttons_colours);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_buttons_colours);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);
        // Reloads the pickers and category visibility on every resume. Values committed while this
        // screen was away, such as a changed search or menu switch or navigation order, then show
        // without recreating the fragment.
        refreshPickers();
    }

    /**
     * Only delegates to the superclass. Nothing needs saving here because every colour change is
     * committed to the store when it is made.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
