/*
 * Preference screen for list-animation settings (animation style, interpolator, duration,
 * play-once) plus a per-app blacklist, all stored in the settings prefs. The blacklist is one
 * string of package names, each followed by ";". refreshPreferences rebuilds the whole screen from
 * XML and prefs and runs on create, on resume and after every change. Packages are added from the
 * app picker opened by the floating button (onActivityResult) and removed through a confirmation
 * dialog opened by tapping an app row (onClick).
 */
package garvetia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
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
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class ListAnimationFragment extends PreferenceFragment implements OnPreferenceChangeListener, DialogInterface.OnClickListener {

    /**
     * Key of the last tapped app row, i.e. its package name; set before the remove dialog shows
     * and read when its OK button is pressed.
     */
    private String selectedPackage;
    private ListPreference animationPreference;
    private ListPreference interpolatorPreference;
    private Xtended_CheckBox_Preference onceCheckBox;
    private ListPreference durationPreference;

    @SuppressWarnings("deprecation")
    private void showRemoveAppDialog() {
        Activity activity = this.getActivity();
        new AlertDialog.Builder(activity).setTitle(R.string.torvevan_settings_lockscreen_dotview_remove).
                setMessage(getString(R.string.torvevan_settings_lockscreen_dotview_remove_msg) + AppUtils.getAppLabel(activity, selectedPackage)).
                setPositiveButton(android.R.string.ok, this).
                setNegativeButton(android.R.string.cancel, this).
                setIcon(R.drawable.torvevan_settings_misc_list).show();
    }

    @SuppressWarnings("deprecation")
    private void refreshPreferences() {
        Activity activity = this.getActivity();
        // Every call discards the existing Preference objects and re-inflates them, so the fields
        // below are reassigned each time and the identity checks in the change and click handlers
        // compare against these fresh instances.
        this.getPreferenceScreen().removeAll();
        this.addPreferencesFromResource(R.xml.torvevan_settings_misc_listview);
        animationPreference = (ListPreference) this.findPreference("list_animation");
        animationPreference.setOnPreferenceChangeListener(this);
        // Values are the indexes as strings, so a chosen value parses straight to the int stored
        // in prefs, and setValueIndex below reads that int back as an index: stored 3 selects the
        // entry whose value is "3".
        animationPreference.setEntryValues(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});
        onceCheckBox = (Xtended_CheckBox_Preference) this.findPreference("list_animation_once");
        interpolatorPreference = (ListPreference) this.findPreference("list_interpolator");
        interpolatorPreference.setOnPreferenceChangeListener(this);
        interpolatorPreference.setEntryValues(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"});
        durationPreference = (ListPreference) this.findPreference("animation_duration");
        durationPreference.setOnPreferenceChangeListener(this);
        // Durations are milliseconds and are matched by value, not index: a stored 750 selects
        // "750"; a stored number not in this list leaves no entry selected, so getEntry and the
        // summary become null.
        durationPreference.setEntryValues(new String[]{"200", "300", "400", "500", "750", "1000", "2000"});
        animationPreference.setValueIndex(Prefs.getSettingsPrefs(activity).getInt("torvevan_settings_misc_list_animation", 0));
        animationPreference.setSummary(animationPreference.getEntry());
        onceCheckBox.setChecked(Prefs.getSettingsPrefs(activity).getBoolean("torvevan_settings_misc_list_animation_once", false));
        interpolatorPreference.setValueIndex(Prefs.getSettingsPrefs(activity).getInt("torvevan_settings_misc_list_interpolator", 0));
        interpolatorPreference.setSummary(interpolatorPreference.getEntry());
        durationPreference.setValue(String.valueOf(Prefs.getSettingsPrefs(activity).getInt("torvevan_settings_misc_list_animation_duration", 500)));
        durationPreference.setSummary(durationPreference.getEntry());
        try {
            // Stored form is e.g. "com.a;com.b;"; split drops the trailing empty piece, the names
            // are sorted case-insensitively for display, and packages no longer installed stay in
            // prefs but get no row.
            String allApps = Prefs.getSettingsPrefs(activity).getString("torvevan_settings_misc_list_animation_blacklist", "");
            if (!allApps.isEmpty()) {
                String[] allApps1 = allApps.split(";");
                Arrays.sort(allApps1, String.CASE_INSENSITIVE_ORDER);
                for (String allApp : allApps1) {
                    if (AppUtils.isPackageInstalled(activity, allApp)) {
                        Preference app = new Preference(activity);
                        app.setIcon(AppUtils.getAppIcon(activity, allApp));
                        // The row key is the package name, which is how a tap on the row knows
                        // what to remove.
                        app.setKey(allApp);
                        app.setTitle(AppUtils.getAppLabel(activity, allApp));
                        PreferenceGroup appCategory = (PreferenceGroup) this.findPreference("category_list_apps");
                        appCategory.addPreference(app);
                    }
                }
            } else {
                PreferenceGroup appCategory = (PreferenceGroup) this.findPreference("category_list_apps");
                // An empty blacklist shows a placeholder row instead of an empty category.
                appCategory.addPreference(new Xtended_Empty_Preference(activity));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The picker returns the package in the "full" extra; appending ";" makes the check
            // match a terminated entry, so with "com.a;" stored, picking "com.a" adds nothing.
            String result = data.getStringExtra("full");
            String blacklistApps = Prefs.getSettingsPrefs(this.getActivity()).getString("torvevan_settings_misc_list_animation_blacklist", "");
            result += ";";
            if (!blacklistApps.contains(result)) {
                Prefs.getSettingsPrefs(this.getActivity()).edit().putString("torvevan_settings_misc_list_animation_blacklist", blacklistApps + result).commit();
            }
            refreshPreferences();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK edits the blacklist; Cancel also reaches here, and both paths refresh and
        // dismiss. replace removes every occurrence of the terminated name.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String blacklistApps = Prefs.getSettingsPrefs(this.getActivity()).getString("torvevan_settings_misc_list_animation_blacklist", "");
            if (!blacklistApps.isEmpty()) {
                String selectedPackage = this.selectedPackage + ";";
                if (blacklistApps.contains(selectedPackage)) {
                    Prefs.getSettingsPrefs(this.getActivity()).edit().putString("torvevan_settings_misc_list_animation_blacklist", blacklistApps.replace(selectedPackage, "")).commit();
                }
            }
        }
        refreshPreferences();
        dialog.dismiss();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity activity = this.getActivity();
        super.onCreate(savedInstanceState);
        // getActivity can be null at this point, in which case no screen is built until onResume
        // refreshes it.
        if (null != activity) {
            setHasOptionsMenu(true);
            this.setPreferenceScreen(this.getPreferenceManager().createPreferenceScreen(activity));
            refreshPreferences();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // All three lists use numeric value strings, so parsing to int holds for every branch.
        String stringValue = newValue.toString();
        boolean result = false;
        if (preference == animationPreference) {
            Prefs.getSettingsPrefs(this.getActivity()).edit().putInt("torvevan_settings_misc_list_animation", Integer.parseInt(stringValue)).commit();
            result = true;
        } else if (preference == interpolatorPreference) {
            Prefs.getSettingsPrefs(this.getActivity()).edit().putInt("torvevan_settings_misc_list_interpolator", Integer.parseInt(stringValue)).commit();
            result = true;
        } else if (preference == durationPreference) {
            Prefs.getSettingsPrefs(this.getActivity()).edit().putInt("torvevan_settings_misc_list_animation_duration", Integer.parseInt(stringValue)).commit();
            result = true;
        }
        // Rebuilding before returning makes the summaries reflect the prefs just written.
        this.refreshPreferences();
        return result;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference == onceCheckBox) {
            // The checkbox has already toggled by the time the tree click arrives, so isChecked
            // gives the new state.
            Prefs.getSettingsPrefs(this.getActivity()).edit().putBoolean("torvevan_settings_misc_list_animation_once", onceCheckBox.isChecked()).commit();
        } else if (preference == animationPreference ||
                preference == interpolatorPreference ||
                preference == durationPreference) {
            // The list preferences return before any refresh or super call, leaving their dialogs
            // to the default handling.
            return false;
        } else {
            // Any other tapped preference is treated as an app row keyed by its package name.
            this.selectedPackage = preference.getKey();
            this.showRemoveAppDialog();
        }
        this.refreshPreferences();
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        // The shared button may be absent; when present, setup is posted with a 500 ms delay
        // rather than done at once.
        FloatingActionButton mFab = Main.getPrimaryFab();
        if (mFab != null) {
            mFab.postDelayed(new FabSetupRunnable4(this, mFab), 500);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ToolbarActivity) this.getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_misc_list);
        ((ToolbarActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_misc_list);
        ((ToolbarActivity) this.getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
        this.refreshPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
