/*
 * Edits seven lockscreen shortcut slots, each stored as a package name plus an on/off flag in the
 * settings preferences and shown as switch rows inflated from an XML resource. Tapping a row opens
 * the app picker with the slot index 0–6 as its request code, and onActivityResult writes the
 * picked package under the matching key, while toggling a switch writes that slot's flag. After
 * each change, refreshShortcuts rebuilds the screen and a launcher-bar-changed broadcast is sent.
 * When the AOSP-style flag is off, slots five to seven are removed and the first four show a
 * default summary.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Activities.App_Picker;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_AdvSwitch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class LockscreenShortcutsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * These seven rows are replaced by fresh instances on every refreshShortcuts call, so the
     * identity checks in the handlers only match rows on the current screen.
     */
    private Xtended_AdvSwitch_Preference shortcutPref1;
    private Xtended_AdvSwitch_Preference shortcutPref2;
    private Xtended_AdvSwitch_Preference shortcutPref3;
    private Xtended_AdvSwitch_Preference shortcutPref4;
    private Xtended_AdvSwitch_Preference shortcutPref5;
    private Xtended_AdvSwitch_Preference shortcutPref6;
    private Xtended_AdvSwitch_Preference shortcutPref7;

    /**
     * The request code is the zero-based slot index set in onPreferenceTreeClick: code 0 writes
     * shortcut_1, and so on up to code 6, which writes shortcut_7; any other code writes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String app = data.getStringExtra("full");
            switch (requestCode) {
                case 0:
                    // A new pick overwrites the package stored earlier for that slot.
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_shortcut_1", app).commit();
                    break;
                case 1:
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_shortcut_2", app).commit();
                    break;
                case 2:
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_shortcut_3", app).commit();
                    break;
                case 3:
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_shortcut_4", app).commit();
                    break;
                case 4:
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_shortcut_5", app).commit();
                    break;
                case 5:
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_shortcut_6", app).commit();
                    break;
                case 6:
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_shortcut_7", app).commit();
                    break;
            }
        }
        // This runs on every result, including a cancelled pick, so the rows are rebuilt and the
        // broadcast is sent even when nothing was stored.
        refreshShortcuts();
        getActivity().sendBroadcast(new Intent("com.htc.launcher.intent.LAUNCHER_BAR_CHANGED"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is read before super.onCreate; when it is null, no screen is created or
        // filled.
        Activity activity = getActivity();
        super.onCreate(savedInstanceState);

        if (activity != null) {
            // An empty screen must exist before refreshShortcuts, which calls removeAll on it.
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(
                    activity));
            refreshShortcuts();
        }
    }

    /**
     * For one of the seven rows, saves that switch's isChecked value under the slot's active key
     * and returns true; newValue itself is not read.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // This stays false for any preference outside the seven slots, and that result is returned
        // to the framework.
        boolean handled = false;
        if (preference == shortcutPref1) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_lockscreen_shortcut_active_1", shortcutPref1.isChecked()).commit();
            handled = true;
        } else if (preference == shortcutPref2) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_lockscreen_shortcut_active_2", shortcutPref2.isChecked()).commit();
            handled = true;
        } else if (preference == shortcutPref3) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_lockscreen_shortcut_active_3", shortcutPref3.isChecked()).commit();
            handled = true;
        } else if (preference == shortcutPref4) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_lockscreen_shortcut_active_4", shortcutPref4.isChecked()).commit();
            handled = true;
        } else if (preference == shortcutPref5) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_lockscreen_shortcut_active_5", shortcutPref5.isChecked()).commit();
            handled = true;
        } else if (preference == shortcutPref6) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_lockscreen_shortcut_active_6", shortcutPref6.isChecked()).commit();
            handled = true;
        } else if (preference == shortcutPref7) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_lockscreen_shortcut_active_7", shortcutPref7.isChecked()).commit();
            handled = true;
        }
        // The broadcast and rebuild happen for every change, matched or not.
        getActivity().sendBroadcast(new Intent("com.htc.launcher.intent.LAUNCHER_BAR_CHANGED"));
        refreshShortcuts();
        return handled;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // -1 marks a row that is not a slot; 0–6 are the slot indexes, used as request codes that
        // line up with the cases in onActivityResult.
        int type = -1;
        if (preference == shortcutPref1)
            type = 0;
        else if (preference == shortcutPref2)
            type = 1;
        else if (preference == shortcutPref3)
            type = 2;
        else if (preference == shortcutPref4)
            type = 3;
        else if (preference == shortcutPref5)
            type = 4;
        else if (preference == shortcutPref6)
            type = 5;
        else if (preference == shortcutPref7)
            type = 6;
        if (type != -1) {
            final Intent intent = new Intent(getActivity(), App_Picker.class);
            intent.putExtra("htc_lockscreen", true);
            startActivityForResult(intent, type);
        }
        // Rows are rebuilt before the super call, so the preference passed to super is no longer
        // on the screen.
        refreshShortcuts();
        super.onPreferenceTreeClick(preferenceScreen, preference);
        // Returns false for a slot row, whose picker was just started, and true for any other
        // preference.
        return type == -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar may be null, and then the icon, title and subtitle are left as they were.
        ActionBarCompat actionBar = ((ToolbarActivity)getActivity()).getActionBarCompat();
        if (actionBar != null) {

            actionBar.setIcon(R.drawable.torvevan_settings_lockscreen_shortcuts);

            actionBar.setTitle(R.string.torvevan_settings_lockscreen_shortcuts);
            actionBar.setSubtitle(null);
        }
        // Rebuilding on resume shows picks made elsewhere and drops the icons of apps uninstalled
        // in the meantime.
        refreshShortcuts();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Re-inflates the XML, looks up the seven rows by keys application_1 to application_7,
     * registers this fragment as each row's change listener, and fills each from the stored
     * package and active flag.
     */
    private void refreshShortcuts() {
        Activity activity = getActivity();

        // Clearing first keeps repeated rebuilds from stacking duplicate rows.
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.torvevan_settings_lockscreen_shortcuts);

        shortcutPref1 = (Xtended_AdvSwitch_Preference) findPreference("application_1");
        shortcutPref1.setOnPreferenceChangeListener(this);
        shortcutPref2 = (Xtended_AdvSwitch_Preference) findPreference("application_2");
        shortcutPref2.setOnPreferenceChangeListener(this);
        shortcutPref3 = (Xtended_AdvSwitch_Preference) findPreference("application_3");
        shortcutPref3.setOnPreferenceChangeListener(this);
        shortcutPref4 = (Xtended_AdvSwitch_Preference) findPreference("application_4");
        shortcutPref4.setOnPreferenceChangeListener(this);
        shortcutPref5 = (Xtended_AdvSwitch_Preference) findPreference("application_5");
        shortcutPref5.setOnPreferenceChangeListener(this);
        shortcutPref6 = (Xtended_AdvSwitch_Preference) findPreference("application_6");
        shortcutPref6.setOnPreferenceChangeListener(this);
        shortcutPref7 = (Xtended_AdvSwitch_Preference) findPreference("application_7");
        shortcutPref7.setOnPreferenceChangeListener(this);

        shortcutPref1.setAdvancedMode(false);
        shortcutPref2.setAdvancedMode(false);
        shortcutPref3.setAdvancedMode(false);
        shortcutPref4.setAdvancedMode(false);
        shortcutPref5.setAdvancedMode(false);
        shortcutPref6.setAdvancedMode(false);
        shortcutPref7.setAdvancedMode(false);

        // summary is the default shortcut text when the AOSP-style flag is off, which is the
        // default, and null when it is on; it is also the test used below for hiding slots five to
        // seven.
        String summary = null;
        if (!Prefs.getSettingsPrefs(activity).getBoolean("torvevan_settings_lockscreen_aosp_style", false))
            summary = getString(R.string.torvevan_settings_lockscreen_shortcuts_sense);

        shortcutPref1.setSummary(summary);
        shortcutPref1.setAdvancedMode(false);
        // The active flag defaults to true, so a slot that was never toggled shows as on.
        shortcutPref1.setChecked(Prefs.getSettingsPrefs(activity).getBoolean("torvevan_settings_lockscreen_shortcut_active_1", true));

        // The icon is cleared first and only set when the stored package is non-empty and
        // installed; in that case the app label replaces the default summary.
        shortcutPref1.setIcon(null);
        String storedString = Prefs.getSettingsPrefs(activity).getString("torvevan_settings_lockscreen_shortcut_1", "");
        // For example, a slot storing a package that was later uninstalled shows no icon and the
        // default summary, while its stored string is kept.
        if (!storedString.isEmpty() && AppUtils.isPackageInstalled(activity, storedString)) {
            shortcutPref1.setIcon(AppUtils.getAppIcon(activity, storedString));
            shortcutPref1.setSummary(AppUtils.getAppLabel(activity, storedString));
        }

        shortcutPref2.setSummary(summary);
        shortcutPref2.setChecked(Prefs.getSettingsPrefs(activity).getBoolean("torvevan_settings_lockscreen_shortcut_active_2", true));

        shortcutPref2.setIcon(null);
        storedString = Prefs.getSettingsPrefs(activity).getString("torvevan_settings_lockscreen_shortcut_2", "");
        if (!storedString.isEmpty() && AppUtils.isPackageInstalled(activity, storedString)) {
            shortcutPref2.setIcon(AppUtils.getAppIcon(activity, storedString));
            shortcutPref2.setSummary(AppUtils.getAppLabel(activity, storedString));
        }

        shortcutPref3.setSummary(summary);
        shortcutPref3.setChecked(Prefs.getSettingsPrefs(activity).getBoolean("torvevan_settings_lockscreen_shortcut_active_3", true));

        shortcutPref3.setIcon(null);
        storedString = Prefs.getSettingsPrefs(activity).getString("torvevan_settings_lockscreen_shortcut_3", "");
        if (!storedString.isEmpty() && AppUtils.isPackageInstalled(activity, storedString)) {
            shortcutPref3.setIcon(AppUtils.getAppIcon(activity, storedString));
            shortcutPref3.setSummary(AppUtils.getAppLabel(activity, storedString));
        }

        shortcutPref4.setSummary(summary);
        shortcutPref4.setChecked(Prefs.getSettingsPrefs(activity).getBoolean("torvevan_settings_lockscreen_shortcut_active_4", true));

        shortcutPref4.setIcon(null);
        storedString = Prefs.getSettingsPrefs(activity).getString("torvevan_settings_lockscreen_shortcut_4", "");
        if (!storedString.isEmpty() && AppUtils.isPackageInstalled(activity, storedString)) {
            shortcutPref4.setIcon(AppUtils.getAppIcon(activity, storedString));
            shortcutPref4.setSummary(AppUtils.getAppLabel(activity, storedString));
        }

        // Slots five to seven start with a null summary, since they stay on the screen only in
        // AOSP style, where summary is null anyway.
        shortcutPref5.setSummary(null);
        shortcutPref5.setChecked(Prefs.getSettingsPrefs(activity).getBoolean("torvevan_settings_lockscreen_shortcut_active_5", true));

        shortcutPref5.setIcon(null);
        storedString = Prefs.getSettingsPrefs(activity).getString("torvevan_settings_lockscreen_shortcut_5", "");
        if (!storedString.isEmpty() && AppUtils.isPackageInstalled(activity, storedString)) {
            shortcutPref5.setIcon(AppUtils.getAppIcon(activity, storedString));
            shortcutPref5.setSummary(AppUtils.getAppLabel(activity, storedString));
        }

        shortcutPref6.setSummary(null);
        shortcutPref6.setChecked(Prefs.getSettingsPrefs(activity).getBoolean("torvevan_settings_lockscreen_shortcut_active_6", true));

        shortcutPref6.setIcon(null);
        storedString = Prefs.getSettingsPrefs(activity).getString("torvevan_settings_lockscreen_shortcut_6", "");
        if (!storedString.isEmpty() && AppUtils.isPackageInstalled(activity, storedString)) {
            shortcutPref6.setIcon(AppUtils.getAppIcon(activity, storedString));
            shortcutPref6.setSummary(AppUtils.getAppLabel(activity, storedString));
        }

        shortcutPref7.setSummary(null);
        shortcutPref7.setChecked(Prefs.getSettingsPrefs(activity).getBoolean("torvevan_settings_lockscreen_shortcut_active_7", true));

        shortcutPref7.setIcon(null);
        storedString = Prefs.getSettingsPrefs(activity).getString("torvevan_settings_lockscreen_shortcut_7", "");
        if (!storedString.isEmpty() && AppUtils.isPackageInstalled(activity, storedString)) {
            shortcutPref7.setIcon(AppUtils.getAppIcon(activity, storedString));
            shortcutPref7.setSummary(AppUtils.getAppLabel(activity, storedString));
        }

        // Without the AOSP style only the first four shortcuts are offered
        if (summary != null) {
            ((PreferenceGroup) findPreference("activities")).removePreference(shortcutPref5);
            ((PreferenceGroup) findPreference("activities")).removePreference(shortcutPref6);
            ((PreferenceGroup) findPreference("activities")).removePreference(shortcutPref7);
        }
    }
}
