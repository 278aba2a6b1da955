package garvetia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;

import java.util.List;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_Empty_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

/**
 * Installed system themes (apps whose "theme_type" meta-data is "System"). Apply adds the package
 * to the "system_theme" setting, a list of package names each ending in "/", which the module reads
 * when resources load; Remove takes it out. Either change takes effect after a hot reboot.
 */
public class SystemThemeFragment extends PreferenceFragment implements DialogInterface.OnClickListener {

	private String selectedPackage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Activity activity = getActivity();
		super.onCreate(savedInstanceState);
		if (activity != null) {
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(activity));
			loadThemes();
		}
	}

	private void loadThemes() {
		Activity activity = getActivity();
		PreferenceScreen screen = getPreferenceScreen();
		screen.removeAll();
		PackageManager pm = activity.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo app : apps) {
			if (app.metaData != null && app.metaData.get("theme_type") != null
					&& app.metaData.get("theme_type").toString().equalsIgnoreCase("System")) {
				Preference theme = new Preference(activity);
				theme.setKey(app.packageName);
				Object name = app.metaData.get("theme_name");
				theme.setTitle(name != null ? name.toString() : app.loadLabel(pm).toString());
				Object author = app.metaData.get("theme_author");
				theme.setSummary(author != null ? author.toString() : null);
				theme.setIcon(AppUtils.getAppIcon(activity, app.packageName));
				screen.addPreference(theme);
			}
		}
		if (screen.getPreferenceCount() == 0) {
			screen.addPreference(new Xtended_Empty_Preference(activity));
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
		selectedPackage = preference.getKey();
		new AlertDialog.Builder(getActivity())
				.setTitle(preference.getTitle())
				.setItems(R.array.torvevan_settings_picker_options, this)
				.show();
		super.onPreferenceTreeClick(screen, preference);
		return true;
	}

	/**
	 * 0 applies the selected theme, 1 removes it; a real change is followed by a hot reboot.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Activity activity = getActivity();
		SharedPreferences prefs = Prefs.getSettingsPrefs(activity);
		String applied = prefs.getString("system_theme", "");
		String entry = selectedPackage + "/";
		String changed = applied;
		if (which == 0 && !applied.contains(entry)) {
			changed = applied + entry;
		} else if (which == 1) {
			changed = applied.replace(entry, "");
		}
		dialog.dismiss();
		if (!changed.equals(applied)) {
			prefs.edit().putString("system_theme", changed).commit();
			loadThemes();
			AppUtils.sendRebootHotBroadcast(activity);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_theming);
		((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_theming_category_system);
		((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
	}
}
