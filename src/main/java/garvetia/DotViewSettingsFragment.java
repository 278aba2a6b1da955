/*
 * Edits a list of apps kept as one string of package names, each followed by ";", plus a screen-on
 * switch. reloadAppList rebuilds the whole screen from an XML resource and lists every installed
 * stored package in case-insensitive order. It runs on create, on resume and after each change. A
 * floating action button set up through FabSetupTask opens an app picker, and onActivityResult
 * appends the chosen package. Tapping a listed app remembers its key and asks to remove it; OK in
 * that dialog deletes it from the string.
 */
package garvetia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import torvevan.xtended.settings.Preferences.Xtended_Empty_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class DotViewSettingsFragment extends PreferenceFragment implements DialogInterface.OnClickListener {

    private Xtended_Switch_Preference screenOnSwitch;
    /**
     * Set from the tapped preference's key before the dialog opens, then read by onClick when the
     * dialog is answered.
     */
    private String selectedPackage;

    private void showRemoveDialog() {
        final Activity context = getActivity();
        // The app label is appended straight after the message text, with no separator added.
        new AlertDialog.Builder(context).setTitle(R.string.torvevan_settings_lockscreen_dotview_remove).setMessage(getString(R.string.torvevan_settings_lockscreen_dotview_remove_msg) + AppUtils.getAppLabel(context, selectedPackage)).setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this).setIcon(R.drawable.torvevan_settings_lockscreen_dotview).show();
    }

    private void reloadAppList() {
        Activity context = getActivity();
        // Clearing and re-inflating discards every earlier preference, so screenOnSwitch is
        // rebound to the new instance on each call.
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.torvevan_settings_lockscreen_dotview);
        screenOnSwitch = (Xtended_Switch_Preference) findPreference("screenon");
        screenOnSwitch.setChecked(Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_lockscreen_screenon_dotview", false));
        try {
            String applications = Prefs.getSettingsPrefs(context).getString("torvevan_settings_lockscreen_custom_dotview_apps", "");
            if (!applications.isEmpty()) {
                // For "com.b;com.A;", split drops the trailing empty string and gives ["com.b",
                // "com.A"], which sorts to ["com.A", "com.b"].
                String[] apps = applications.split(";");
                Arrays.sort(apps, String.CASE_INSENSITIVE_ORDER);
                for (String app : apps) {
                    // Packages that are no longer installed stay in the stored string but are not
                    // shown.
                    if (AppUtils.isPackageInstalled(context, app)) {
                        Preference pref = new Preference(context);
                        pref.setIcon(AppUtils.getAppIcon(context, app));
                        pref.setKey(app);
                        pref.setTitle(AppUtils.getAppLabel(context, app));
                        ((PreferenceGroup) getPreferenceScreen().findPreference("category_dotview_apps")).addPreference(pref);
                    }
                }
            } else {
                ((PreferenceGroup) findPreference("category_dotview_apps")).addPreference(new Xtended_Empty_Preference(context));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The "full" extra is taken as the package name; data must be non-null whenever the
            // result is RESULT_OK.
            final String app = data.getStringExtra("full");
            String applications = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_lockscreen_custom_dotview_apps", "");
            // The package is appended with its ";" only when that text is not already in the
            // string.
            if (!applications.contains(app + ";")) Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_custom_dotview_apps", applications + app + ";").commit();
            reloadAppList();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String applications = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_lockscreen_custom_dotview_apps", "");
            // Removes the first and any later occurrences of the package followed by ";".
            if (!applications.isEmpty() && applications.contains(selectedPackage + ";")) Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_custom_dotview_apps", applications.replace(selectedPackage + ";", "")).commit();
        }
        // Reloads for either button, then closes the dialog.
        reloadAppList();
        dialog.dismiss();
    }

	@Override
	public void onCreate(Bundle bundle) {
		final Activity context = getActivity();
		super.onCreate(bundle);
		if (context != null) {
			// Enables the options menu so that onPrepareOptionsMenu runs and sets up the floating
			// action button.
			setHasOptionsMenu(true);
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(context));
			reloadAppList();
		}
	}

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference == screenOnSwitch) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_lockscreen_screenon_dotview", screenOnSwitch.isChecked()).commit();
        } else {
            // Every clicked preference other than the switch is treated as an app entry, and its
            // key is used as the package name.
            selectedPackage = preference.getKey();
            showRemoveDialog();
        }
        // Rebuilds the screen right after the click; the method always reports the click as
        // handled.
        reloadAppList();
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        FloatingActionButton fab = Main.getPrimaryFab();
        // FabSetupTask runs 500 ms later on the button's thread, and it looks up the fragment's
        // list then rather than now.
        if (fab != null) fab.postDelayed(new FabSetupTask(this, fab), 500);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_lockscreen_dotview);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_lockscreen_dotview);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);
        // Reloading on resume picks up changes made while the screen was away, such as a package
        // being uninstalled.
        reloadAppList();
    }

	@Override
	public void onStop() {
		super.onStop();
	}
}
