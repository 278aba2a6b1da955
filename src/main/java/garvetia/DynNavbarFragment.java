/*
 * Keeps a list of app packages for the dynamic navigation bar as one string of package names, each
 * followed by a semicolon, such as "a.b;c.d;". reloadApps rebuilds the screen from XML and adds
 * one row per listed package that is installed, sorted case-insensitively. The floating button set
 * up from onPrepareOptionsMenu opens an app picker, and onActivityResult appends the picked
 * package. Tapping a row opens a dialog whose OK button removes that package. Every change, and
 * every resume, ends in reloadApps.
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
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Preferences.Xtended_Empty_Preference;
import torvevan.xtended.settings.R;

public class DynNavbarFragment extends PreferenceFragment implements
		DialogInterface.OnClickListener {

	/**
	 * Key of the tapped row; it is set before the dialog opens and read in onClick when OK is
	 * pressed.
	 */
	private String selectedKey;

	private void showRemoveDialog() {
		Activity ctx = getActivity();
		new AlertDialog.Builder(ctx)
				.setTitle(R.string.torvevan_settings_lockscreen_notifications_remove)
				.setMessage(getString(R.string.torvevan_settings_lockscreen_notifications_remove_msg)
						+ torvevan.xtended.settings.Main_Tools.AppUtils
								.getAppLabel(ctx, selectedKey))
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.setIcon(R.drawable.torvevan_settings_lockscreen_notifications)
				.show();
	}

	private void reloadApps() {
		Activity ctx = getActivity();
		// Clearing first keeps repeated reloads from stacking copies of the XML categories.
		getPreferenceScreen().removeAll();
		addPreferencesFromResource(R.xml.torvevan_settings_system_dynnavbar);

		try {
			String prefString = Prefs.getSettingsPrefs(ctx).getString(
					"torvevan_settings_system_dynnavbar_apps", "");

			if (!prefString.isEmpty()) {
				// split drops the trailing empty piece, so "a.b;c.d;" yields two packages.
				String[] pkgs = prefString.split(";");
				Arrays.sort(pkgs, String.CASE_INSENSITIVE_ORDER);
				for (String pkg : pkgs) {
					// Packages that are no longer installed are not shown but stay in the stored
					// string.
					if (torvevan.xtended.settings.Main_Tools.AppUtils
							.isPackageInstalled(ctx, pkg)) {
						Preference app = new Preference(ctx);
						app.setIcon(torvevan.xtended.settings.Main_Tools.AppUtils
								.getAppIcon(ctx, pkg));
						app.setKey(pkg);
						app.setTitle(torvevan.xtended.settings.Main_Tools.AppUtils
								.getAppLabel(ctx, pkg));
						((PreferenceGroup) findPreference("category_apps"))
								.addPreference(app);
					}
				}
			} else {
				((PreferenceGroup) findPreference("category_apps"))
						.addPreference(new Xtended_Empty_Preference(ctx));
				View v = getView();
				if (v != null) {
					ListView list = (ListView) v
							.findViewById(android.R.id.list);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The picker's "full" extra is used as the package name and gets a trailing semicolon;
			// the contains check keeps the same entry from being appended twice.
			String pkg = data.getStringExtra("full");
			String prefString = Prefs.getSettingsPrefs(getActivity()).getString(
					"torvevan_settings_system_dynnavbar_apps", "");
			pkg = pkg + ";";
			if (!prefString.contains(pkg)) {
				String finalpkg = prefString + pkg;
				Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_system_dynnavbar_apps", finalpkg).commit();
			}
			reloadApps();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel skips the removal but still reloads and closes the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String prefString = Prefs.getSettingsPrefs(getActivity()).getString(
					"torvevan_settings_system_dynnavbar_apps", "");
			if (!prefString.isEmpty()) {
				String pkg = selectedKey + ";";
				if (prefString.contains(pkg)) {
					// replace drops every occurrence of the package and its semicolon.
					String finalpkg = prefString.replace(pkg, "");
					Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_system_dynnavbar_apps", finalpkg).commit();
				}
			}
		}
		reloadApps();
		dialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Activity ctx = getActivity();
		super.onCreate(savedInstanceState);

		if (ctx == null) {
			return;
		}

		setHasOptionsMenu(true);

		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(ctx));

		reloadApps();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Any tapped row, whatever its key, opens the remove dialog.
		selectedKey = preference.getKey();
		showRemoveDialog();
		reloadApps();
		super.onPreferenceTreeClick(preferenceScreen, preference);
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();

		FloatingActionButton fab = Main.getPrimaryFab();
		if (fab != null) {
			// Setup waits 500 ms and then runs through FabSetupRunnable6, which wires the shared
			// primary button to this fragment.
			fab.postDelayed(new FabSetupRunnable6(this, fab), 500L);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();

		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_system_dynavbar);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_system_dynavbar);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);

		reloadApps();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
