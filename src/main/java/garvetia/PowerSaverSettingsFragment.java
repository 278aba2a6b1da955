/*
 * Power saver settings screen backed by the app's preferences and the system setting
 * "powersaver_set_schedule". onCreate finds and wires each widget once, and refreshState copies
 * stored values back into them. Every change handler, and the floating button's click, ends by
 * calling refreshState. The master flag, written by the floating button, enables or disables the
 * "enable_category" group. The level is kept both in the system setting and in a private
 * preference, so turning the auto switch back on can restore it.
 */
package garvetia;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Seekbar_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.R;

import static torvevan.xtended.settings.Main_Tools.AppUtils.isPackageInstalled;
import static torvevan.xtended.settings.Prefs.getSettingsPrefs;

public class PowerSaverSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Level from 0 to 100 percent, mirrored into the system setting.
     */
    private Xtended_Seekbar_Preference apsLevelSeekBar;
    private Xtended_Switch_Preference apsSwitch;
    private Xtended_Switch_Preference notifSwitch;

    /**
     * Opens the shortcuts screen when tapped.
     */
    private Preference extremePreference;
    private Xtended_ColourPicker_Preference leafColourPicker;
    private Xtended_ColourPicker_Preference headerColourPicker;
    private Xtended_ColourPicker_Preference backgroundColourPicker;

    /**
     * Reloads every widget from storage. It depends on the fields set in onCreate and runs after
     * each change, so the widgets always show what is stored.
     */
    final void refreshState() {

        final Context mContext = getActivity();

        // APS switch and level
        apsSwitch.setChecked(getSettingsPrefs(mContext).getBoolean("torvevan_settings_system_powersaver_enable_aps", true));

        // The level comes from the system setting, default 15, not the private copy. While the
        // auto switch is off, that setting holds 0, so the bar shows 0.
        apsLevelSeekBar.setProgress(Settings.System.getInt(mContext.getContentResolver(), "powersaver_set_schedule", 15));
        // With the default level, the summary ends in " 15 %".
        apsLevelSeekBar.setSummary(getString(R.string.torvevan_settings_system_powersaver_aps_level_summary) + " " + String.valueOf(apsLevelSeekBar.getProgress()) + " %");

        // Power saving notification
        notifSwitch.setChecked(getSettingsPrefs(mContext).getBoolean("torvevan_settings_system_powersaver_enable_notif", true));

        // Extreme mode colours
        leafColourPicker.setDefaultColour(Color.WHITE);
        // Colours are ARGB ints. The leaf defaults to white; the header and background default to
        // black.
        leafColourPicker.setColour(getSettingsPrefs(getActivity()).getInt("torvevan_settings_system_powersaver_extreme_leaf_colour", Color.WHITE));

        headerColourPicker.setDefaultColour(Color.BLACK);
        headerColourPicker.setColour(getSettingsPrefs(getActivity()).getInt("torvevan_settings_system_powersaver_extreme_header_colour", Color.BLACK));

        backgroundColourPicker.setDefaultColour(Color.BLACK);
        backgroundColourPicker.setColour(getSettingsPrefs(getActivity()).getInt("torvevan_settings_system_powersaver_extreme_background_colour", Color.BLACK));

        // When that fixed package is not installed, the whole extreme category is removed, and any
        // error from the removal is ignored.
        if (!isPackageInstalled(getActivity(), "com.htc.powersavinglauncher")) {
            try {
                getPreferenceScreen().removePreference(findPreference("extreme_category"));
            } catch (Exception ignored) {}
        }

        // The header and background pickers are removed on every refresh. If the category is
        // already gone, findPreference returns null and the resulting error is swallowed.
        try {
            ((PreferenceGroup) findPreference("extreme_category")).removePreference(headerColourPicker);
            ((PreferenceGroup) findPreference("extreme_category")).removePreference(backgroundColourPicker);
        } catch (Throwable ignored) {}

        // Master flag, false by default, written by the floating button's click.
        final boolean mPrefs = getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_system_powersaver_enable", false);

        // Disabling the group disables all of its children at once.
        getPreferenceScreen().findPreference("enable_category").setEnabled(mPrefs);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

		// The activity is read before super; if it is null, no preferences are loaded.
		final Activity mContext = getActivity();

        super.onCreate(savedInstanceState);

        if (mContext != null) {

            setHasOptionsMenu(true);

			addPreferencesFromResource(R.xml.torvevan_settings_powersaver);

            apsSwitch = (Xtended_Switch_Preference) findPreference("enable_aps");

            apsLevelSeekBar = (Xtended_Seekbar_Preference) findPreference("aps_level");
            apsLevelSeekBar.setOnPreferenceChangeListener(this);
            // The seek bar is disabled whenever the enable_aps switch is off.
            apsLevelSeekBar.setDependency("enable_aps");
            // Sets the 0 to 100 range that the summary shows as a percentage.
            apsLevelSeekBar.setMax(100);

            notifSwitch = (Xtended_Switch_Preference) findPreference("enable_notif");

            extremePreference = (Preference) findPreference("extreme");

            leafColourPicker = (Xtended_ColourPicker_Preference) findPreference("leaf_colour");
            leafColourPicker.setOnPreferenceChangeListener(this);

            headerColourPicker = (Xtended_ColourPicker_Preference) findPreference("header_colour");
            headerColourPicker.setOnPreferenceChangeListener(this);

            backgroundColourPicker = (Xtended_ColourPicker_Preference) findPreference("background_colour");
            backgroundColourPicker.setOnPreferenceChangeListener(this);

            refreshState();

        }

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {

		final Activity mContext = getActivity();

        final ContentResolver resolver = mContext.getContentResolver();
        final String mPreference = objValue.toString();
        boolean returnValue = false;

        if (preference == apsLevelSeekBar) {

            // Writes both the live system setting and the private copy. If 40 is saved here, it is
            // written back when the auto switch is turned on again.
            Settings.System.putInt(resolver, "powersaver_set_schedule", Integer.parseInt(mPreference));
            getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_system_powersaver_aps_level", Integer.parseInt(mPreference)).commit();

            returnValue = true;

        } else if (preference == leafColourPicker) {

            // The colour arrives as an object whose text must parse as an int.
            getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_system_powersaver_extreme_leaf_colour", Integer.parseInt(mPreference)).commit();

            returnValue = true;

        } else if (preference == headerColourPicker) {

            getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_system_powersaver_extreme_header_colour", Integer.parseInt(mPreference)).commit();

            returnValue = true;

        } else if (preference == backgroundColourPicker) {

            getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_system_powersaver_extreme_background_colour", Integer.parseInt(mPreference)).commit();

            returnValue = true;

        }

        refreshState();

        // False for any other preference rejects the change.
        return returnValue;

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		final Activity mContext = getActivity();

		final ContentResolver resolver = mContext.getContentResolver();
        boolean returnValue = false;

        if (preference == apsSwitch) {

            getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_system_powersaver_enable_aps", apsSwitch.isChecked()).commit();

            if (apsSwitch.isChecked()) {
                // When on, restores the saved level, or 15 if none is saved. When off, writes 0.
                Settings.System.putInt(resolver, "powersaver_set_schedule", getSettingsPrefs(getActivity()).getInt("torvevan_settings_system_powersaver_aps_level", 15));
            } else {
                Settings.System.putInt(resolver, "powersaver_set_schedule", 0);
            }

            returnValue = true;

        } else if (preference == notifSwitch) {

            getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_system_powersaver_enable_notif", notifSwitch.isChecked()).commit();

            returnValue = true;

        } else if (preference == extremePreference) {

            // Puts the shortcuts screen into container view id 1. The back stack entry lets Back
            // return to this screen.
            getFragmentManager().beginTransaction().replace(1, new PowerSaverShortcutsFragment()).addToBackStack(null).commit();

            returnValue = true;

        }

        // Runs for every click, including clicks on rows not handled above.
        refreshState();

        super.onPreferenceTreeClick(preferenceScreen, preference);

        return returnValue;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        menu.clear();

        FloatingActionButton fab = Main.getPrimaryFab();

		if (fab != null) {
			// After 500 ms, points the shared floating button at this screen and sets its state
			// icon.
			fab.postDelayed(new PowerSaverFabSetup(this, fab), 500L);
		}

        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onResume() {

        super.onResume();

        ((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_xtended_powersaver);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_system_powersaver);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);

        // Reloads every widget on resume so it shows what is currently stored.
        refreshState();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
