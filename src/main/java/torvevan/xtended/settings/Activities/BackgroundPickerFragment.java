/*
 * Preference screen that lists installed apps offering background animations and lets the user
 * pick or uninstall one. loadPackages rebuilds the list from the package manager on create and on
 * every resume. Tapping an entry stores its package name in selectedPackage and opens an options
 * dialog, whose choice onClick handles. The first option writes the package under the static
 * settingKey, broadcasts two refresh actions and leaves the screen.
 */
package torvevan.xtended.settings.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import java.util.List;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

import android.support.v7.app.AlertDialog;
import garvetia.ToolbarActivity;

public class BackgroundPickerFragment extends PreferenceFragment implements DialogInterface.OnClickListener {

	private String selectedPackage;
	/**
	 * Names the settings preference that receives the chosen package; nothing in this class
	 * assigns it, so it must be set before an option is applied.
	 */
	public static String settingKey;

	private void loadPackages() {
		Context context = getActivity();
		PreferenceScreen prefScreen = getPreferenceScreen();
		// Clearing first keeps the repeated calls from onCreate and onResume from duplicating
		// entries.
		prefScreen.removeAll();
		// With add-order ordering off, entries are sorted by title rather than kept in package
		// manager order.
		prefScreen.setOrderingAsAdded(false);

		PackageManager pm = context.getPackageManager();
		// GET_META_DATA is needed so metaData is filled in for the checks below.
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
		
		boolean found = false;
		for (int i = 0; i < packages.size(); i++) {
			ApplicationInfo packageInfo = packages.get(i);
			if (packageInfo != null) {
				// An app that declares type meta-data is listed only when the value equals
				// Animated, ignoring case; an app with any other type is skipped even if its
				// package name matches the fallback test.
				if (packageInfo.metaData != null && packageInfo.metaData.get("type") != null) {
					if (packageInfo.metaData.get("type").toString().equalsIgnoreCase("Animated")) {
						Preference pref = new Preference(context);
						pref.setKey(packageInfo.packageName);
						pref.setSummary(packageInfo.metaData.get("theme_author") != null ? packageInfo.metaData.get("theme_author").toString() : "");
						pref.setTitle(packageInfo.metaData.get("theme_name") != null ? packageInfo.metaData.get("theme_name").toString() : packageInfo.loadLabel(pm));
						pref.setIcon(AppUtils.getAppIcon(context, packageInfo.packageName));
						prefScreen.addPreference(pref);
						found = true;
					}
				} else if (packageInfo.packageName.contains("background.anim")) {
					Preference pref = new Preference(context);
					pref.setKey(packageInfo.packageName);
					String author = "";
					try {
						Resources pRes = context.getPackageManager().getResourcesForApplication(packageInfo.packageName);
						author = pRes.getString(pRes.getIdentifier("author", "string", packageInfo.packageName));
					} catch (Exception e) {}
					pref.setSummary(author);
					pref.setTitle(packageInfo.loadLabel(pm));
					pref.setIcon(AppUtils.getAppIcon(context, packageInfo.packageName));
					prefScreen.addPreference(pref);
					found = true;
				}
			}
		}
		// With no match, a single placeholder entry with an alert icon is shown so the screen is
		// not blank.
		if (!found) {
			Preference pref = new Preference(context);
			pref.setKey("");
			pref.setTitle(R.string.torvevan_background_animation_app);
			pref.setIcon(R.drawable.torvevan_settings_picker_alert);
			prefScreen.addPreference(pref);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// apply theme only
			Prefs.getSettingsPrefs(getActivity()).edit().putString(settingKey, selectedPackage).commit();
			// Both actions are broadcast only after the commit, so receivers read the new value;
			// popping the back stack then closes the picker.
			getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
			getActivity().sendBroadcast(new Intent("xtended.intent.action.SENSE"));
			getFragmentManager().popBackStack();
			break;
		case 1:
			// Option 1 opens the system uninstall screen for the package, and onResume rebuilds
			// the list when the user returns.
			Intent removeIntent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + selectedPackage));
			startActivity(removeIntent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host activity is read first; without one, no preference screen is created.
		Activity parent = getActivity();
		super.onCreate(savedInstanceState);
		if (parent != null) {
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(parent);
			setPreferenceScreen(root);

			loadPackages();

			selectedPackage = null;
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen parent, Preference preference) {
		// The key is the package name, so it is the value that the option handling uses.
		selectedPackage = preference.getKey();
		if (selectedPackage != null) {
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.torvevan_settings_picker_options)
					.setItems(R.array.torvevan_settings_picker_options, this).show();
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadPackages();
		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_xtended_icon);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_animate_picker);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle(null);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
