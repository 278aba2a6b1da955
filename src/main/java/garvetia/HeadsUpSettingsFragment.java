/*
 * Builds the heads-up notification settings screen from values kept in the settings preferences
 * and writes each change back with a synchronous commit. Switch toggles and delay choices are
 * stored, then loadPreferences rebuilds the whole screen from storage and a STATUSBAR broadcast is
 * sent. Chosen apps live in one string of package names, each ending in a semicolon. The floating
 * button adds names through the app picker and onActivityResult, and tapping an app row opens a
 * dialog whose OK removes that name.
 */
package garvetia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.Menu;

import java.util.Arrays;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Empty_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class HeadsUpSettingsFragment
    extends PreferenceFragment
    implements DialogInterface.OnClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Package name of the app row tapped last, read by showRemoveDialog and by the dialog's OK
     * branch in onClick.
     */
    private String selectedPackage;
    /**
     * Package-private so FabSetupRunnable5 and its scroll listener can check the disable state;
     * like the other fields it is reassigned on every loadPreferences, because the screen is
     * rebuilt each time.
     */
    Xtended_Switch_Preference disablePref;
    private Xtended_Switch_Preference ongoingPref, lowPriorityPref, unlockedPref;
    private ListPreference delayPref;
    private Xtended_CheckBox_Preference behaviourPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity activity = getActivity();
        super.onCreate(savedInstanceState);
        if (null != activity) {
            // Having an options menu makes onPrepareOptionsMenu run, which is where the floating
            // button gets configured.
            setHasOptionsMenu(true);
            // An empty root screen must exist first because loadPreferences calls removeAll on it
            // before inflating the XML.
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(activity));
            loadPreferences();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // All menu items are removed so this screen shows none.
        menu.clear();
        final FloatingActionButton fab = Main.getPrimaryFab();
        if (fab != null) {
            // Posted with a 500 ms delay; since invalidateOptionsMenu reruns this method, each
            // disable toggle posts a fresh setup that re-applies show or hide.
            fab.postDelayed(new FabSetupRunnable5(this, fab), 500);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Stays false only for the delay list, and returning false lets the ListPreference open
        // its own choice dialog.
        boolean result = false;

        if (preference == delayPref) {
            // The delay list is handled in onPreferenceChange
        } else {
            // Each branch stores the current checked state under its own key and commits
            // synchronously before the screen is rebuilt.
            if (preference == ongoingPref) {
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putBoolean("torvevan_settings_statusbar_headsup_ongoing", ongoingPref.isChecked())
                        .commit();
            } else if (preference == disablePref) {
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putBoolean("torvevan_settings_statusbar_headsup_disable", disablePref.isChecked())
                        .commit();
                // Reruns onPrepareOptionsMenu so the floating button is set up again to match the
                // new disable state.
                getFragmentManager().invalidateOptionsMenu();
            } else if (preference == lowPriorityPref) {
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putBoolean("torvevan_settings_statusbar_headsup_priority", lowPriorityPref.isChecked())
                        .commit();
            } else if (preference == unlockedPref) {
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putBoolean("torvevan_settings_statusbar_headsup_unlocked", unlockedPref.isChecked())
                        .commit();
            } else if (preference == behaviourPref) {
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putBoolean("torvevan_settings_statusbar_headsup_behaviour", behaviourPref.isChecked())
                        .commit();
            } else {
                // Any other clicked preference is treated as an app row, whose key loadPreferences
                // set to its package name.
                selectedPackage = preference.getKey();
                showRemoveDialog();
            }

            // Rebuilding rereads every value from storage; for an app row the confirmation dialog
            // just opened stays on top.
            loadPreferences();
            result = true;
            getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
            super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return result;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the delay list is registered with this listener, so the new value is one of its
        // entry values, for example "2700", parsed and stored as an int.
        String stringValue = newValue.toString();
        if (preference == delayPref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putInt("torvevan_settings_statusbar_headsup_delay", Integer.parseInt(stringValue))
                    .commit();
        }

        loadPreferences();
        getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
        return true;
    }

    /**
     * Asks to confirm removing selectedPackage, appending its app label to the message; both
     * buttons route to onClick below.
     */
    private void showRemoveDialog() {
        Activity activity = getActivity();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.torvevan_settings_statusbar_headsup_remove)
                .setMessage(getString(R.string.torvevan_settings_statusbar_headsup_remove_msg)
                        + AppUtils.getAppLabel(activity, selectedPackage))
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .setIcon(R.drawable.torvevan_settings_statusbar_headsup).show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only OK changes storage; Cancel just rebuilds the screen and closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String enabledApps = Prefs.getSettingsPrefs(getActivity())
                .getString("torvevan_settings_statusbar_headsup_apps", "");

            if (!enabledApps.isEmpty()) {
                // Names are stored each followed by ';', so with "a.one;b.two;" stored, removing
                // "b.two;" leaves "a.one;".
                String app = selectedPackage + ";";
                if (enabledApps.contains(app)) {
                    Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_statusbar_headsup_apps", enabledApps.replace(app, ""))
                        .commit();
                }
            }
        }

        loadPreferences();
        dialogInterface.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The picker returns the package name in the "full" extra; it is appended with a
            // trailing semicolon unless already present, so "a.one;" plus "b.two" becomes
            // "a.one;b.two;".
            String stringExtra = data.getStringExtra("full");
            String string = Prefs.getSettingsPrefs(getActivity())
                    .getString("torvevan_settings_statusbar_headsup_apps", "");
            String str = stringExtra + ";";
            if (!string.contains(str)) {
                Prefs.getSettingsPrefs(getActivity()).edit()
                        .putString("torvevan_settings_statusbar_headsup_apps", string + str)
                        .commit();
            }
            loadPreferences();
        }
    }

    @SuppressWarnings("deprecation")
    private void loadPreferences() {
        Activity activity = getActivity();
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.torvevan_settings_statusbar_headsup);

        disablePref = (Xtended_Switch_Preference) findPreference("disable");
        disablePref.setChecked(Prefs.getSettingsPrefs(activity).getBoolean(
                "torvevan_settings_statusbar_headsup_disable", false));

        ongoingPref = (Xtended_Switch_Preference) findPreference("ongoing");
        ongoingPref.setChecked(Prefs.getSettingsPrefs(activity).getBoolean(
                "torvevan_settings_statusbar_headsup_ongoing", false));

        lowPriorityPref = (Xtended_Switch_Preference) findPreference("low_priority");
        lowPriorityPref.setChecked(Prefs.getSettingsPrefs(activity).getBoolean(
                "torvevan_settings_statusbar_headsup_priority", false));

        unlockedPref = (Xtended_Switch_Preference) findPreference("unlocked");
        unlockedPref.setChecked(Prefs.getSettingsPrefs(activity).getBoolean(
                "torvevan_settings_statusbar_headsup_unlocked", false));

        // Unlike the switches this checkbox defaults to checked, and its state picks the _white or
        // _black summary string.
        behaviourPref = (Xtended_CheckBox_Preference) findPreference("behaviour");
        behaviourPref.setChecked(Prefs.getSettingsPrefs(activity).getBoolean(
                "torvevan_settings_statusbar_headsup_behaviour", true));
        if (behaviourPref.isChecked()) {
            behaviourPref.setSummary(R.string.torvevan_settings_apps_behaviour_white);
        } else {
            behaviourPref.setSummary(R.string.torvevan_settings_apps_behaviour_black);
        }

        delayPref = (ListPreference) findPreference("delay");
        delayPref.setOnPreferenceChangeListener(this);
        // Only entry values are replaced here; the visible labels come from the XML, and getEntry
        // returns the label at the position of the stored value, for example the default 3700 at
        // index 3. A stored value not among these seven makes getEntry return null.
        String[] delayEntries = new String[] {
                "700",
                "1700",
                "2700",
                "3700",
                "4700",
                "5700",
                "6700"
        };
        delayPref.setEntryValues(delayEntries);
        delayPref.setValue(String.valueOf(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_statusbar_headsup_delay", 3700)));
        delayPref.setSummary(delayPref.getEntry());

        // Any exception while building the app rows is swallowed, leaving the category with
        // whatever rows were added before it.
        try {
            PreferenceGroup group = (PreferenceGroup) findPreference("category_apps");

            String enabledApps = Prefs.getSettingsPrefs(activity)
                    .getString("torvevan_settings_statusbar_headsup_apps", "");
            if (!enabledApps.isEmpty()) {
                // split drops the trailing empty part, so "b.two;a.one;" gives two names, sorted
                // case-insensitively to a.one, b.two.
                String[] apps = enabledApps.split(";");
                Arrays.sort(apps, String.CASE_INSENSITIVE_ORDER);

                for (String packageName : apps) {
                    // Uninstalled packages get no row but stay in the stored string.
                    if (AppUtils.isPackageInstalled(activity, packageName)) {
                        Preference pref = new Preference(activity);
                        pref.setIcon(AppUtils.getAppIcon(activity, packageName));
                        pref.setKey(packageName);
                        pref.setTitle(AppUtils.getAppLabel(activity, packageName));
                        group.addPreference(pref);
                    }
                }
            } else {
                // With no apps stored the category shows a single placeholder row instead.
                group.addPreference(new Xtended_Empty_Preference(activity));
            }
        } catch (Exception e) {
            // Ignore problems while listing the selected apps
        }

        // While heads-up is disabled every other control and the app category are greyed out;
        // disablePref itself stays enabled so it can be switched back.
        ongoingPref.setEnabled(!disablePref.isChecked());
        lowPriorityPref.setEnabled(!disablePref.isChecked());
        unlockedPref.setEnabled(!disablePref.isChecked());
        behaviourPref.setEnabled(!disablePref.isChecked());
        delayPref.setEnabled(!disablePref.isChecked());
        findPreference("category_apps").setEnabled(!disablePref.isChecked());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set icon, title and subtitle of the action bar
        ActionBarCompat actionBar = ((ToolbarActivity) getActivity()).getActionBarCompat();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.torvevan_settings_statusbar_headsup);
            actionBar.setTitle(R.string.torvevan_settings_statusbar_headsup);
            actionBar.setSubtitle((CharSequence) null);
        }
        // Reloading on each resume makes the screen match whatever is currently stored.
        loadPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
