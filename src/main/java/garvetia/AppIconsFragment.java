/*
 * Builds the app icon theming screen and keeps it in step with stored settings. It covers the app
 * drawer icon choice, where value 1 needs a picked image and value 2 names the icon pack. It also
 * shows an entry for the stored icon pack when that package is installed, and an entry that opens
 * the icon customizer when a theme handler resolves. populatePreferences rebuilds the whole screen
 * from the settings preferences and runs after every change, click, activity result and resume.
 * Each change is written with commit() and then announced by broadcast.
 */
package garvetia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import java.util.List;

import torvevan.xtended.settings.Activities.AppIcon_Selector;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class AppIconsFragment extends PreferenceFragment implements DialogInterface.OnClickListener, Preference.OnPreferenceChangeListener {

	/**
	 * Set during populatePreferences so onPreferenceTreeClick can tell the entries apart by object
	 * identity.
	 */
	private Preference iconPackPref;
	private Preference selectPref;
	private Preference customizePref;

	/**
	 * Returns the intents used to detect theme handlers. Only the intent with the theme action is
	 * in the array, so each rebuild makes one query.
	 */
	private Intent[] getLauncherThemeIntents() {
		Intent genericIntent = new Intent(Intent.ACTION_MAIN).addCategory("com.anddoes.launcher.THEME");
		Intent goIntent = new Intent("com.gau.go.launcherex.theme");
		return new Intent[] { goIntent };
	}

	private void populatePreferences() {
		final Activity act = getActivity();
		// This runs many times, so the screen is cleared first; otherwise each rebuild would
		// append another copy of the inflated preferences.
		getPreferenceScreen().removeAll();

		/* Icons category */
		addPreferencesFromResource(R.xml.torvevan_settings_theming_app_icons);

		/* Select */
		selectPref = findPreference("select");

		/* App drawer icon */
		ListPreference drawerIcon = (ListPreference) findPreference("drawer");
		drawerIcon.setOnPreferenceChangeListener(this);
		// Entry values equal their indices, so the stored int 0, 1 or 2 is used directly as the
		// index. A stored value outside 0 to 2 has no matching entry.
		drawerIcon.setEntryValues(new String[] { "0", "1", "2" });
		int value = Prefs.getSettingsPrefs(act).getInt("torvevan_settings_theming_app_icons_drawer", 0);
		drawerIcon.setValueIndex(value);
		drawerIcon.setSummary(drawerIcon.getEntry());

		/* Icon pack */
		String iconPack = Prefs.getSettingsPrefs(act).getString("torvevan_settings_theming_app_icons_pack", "");
		// The pack entry appears only when a non-empty package name is stored and that package is
		// still installed. Otherwise value 2, whose summary would name the pack, gets an error
		// summary instead.
		if (!iconPack.isEmpty() && AppUtils.isPackageInstalled(act, iconPack)) {
			iconPackPref = new Preference(act);
			iconPackPref.setIcon(AppUtils.getAppIcon(act, iconPack));
			iconPackPref.setTitle(AppUtils.getAppLabel(act, iconPack));
			// The summary is read from a string named description in the pack's own resources. If
			// the package or the string can't be resolved, the exception is dropped and the entry
			// has no summary.
			try {
				Resources res = act.getPackageManager().getResourcesForApplication(iconPack);
				iconPackPref.setSummary(res.getString(res.getIdentifier("description", "string", iconPack)));
			} catch (Exception e) {}

			((PreferenceGroup) findPreference("icons_category")).addPreference(iconPackPref);
			if (value == 2) {
				drawerIcon.setSummary(drawerIcon.getEntry() + " - " + AppUtils.getAppLabel(act, iconPack));
			}

		} else if (value == 2) {
			drawerIcon.setSummary(R.string.torvevan_settings_theming_app_icons_drawer_error);
		}

		/* Icon themes */
		Intent intent;
		// An entry that opens the customizer is added for each intent resolving to at least one
		// activity. With the single intent returned, that is at most one entry.
		for (Intent i : getLauncherThemeIntents()) {
			intent = i;
			List<ResolveInfo> appList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
			if (!appList.isEmpty()) {
				customizePref = new Preference(act);
				customizePref.setTitle(R.string.torvevan_settings_theming_app_icons_customize);
				customizePref.setSummary(R.string.torvevan_settings_theming_app_icons_customize_summary);
				((PreferenceGroup) getPreferenceScreen().findPreference("app_icons_category")).addPreference(customizePref);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the image picker started in onPreferenceChange. Value 1 is stored only
		// if the image is copied to app_drawer.png in the .system directory, so a failed copy
		// leaves the previous choice.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0: {
				final Uri imageUri = data.getData();
				String savePath = AppUtils.getXtendedDir(".system") + "app_drawer.png";
				if (AppUtils.copyImageFromUri(getActivity(), imageUri, savePath)) {
					Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_theming_app_icons_drawer", 1).commit();
				}
				break;
			}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// The screen is rebuilt and the broadcast sent even when the result is not OK. After a
		// cancelled pick, the list therefore shows the stored value again.
		populatePreferences();
		getActivity().sendBroadcast(new Intent("xtended.intent.action.SENSE_FORCE"));
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		final Activity act = getActivity();
		// Item 0 of the pack dialog stores an empty pack name, which hides the pack entry on the
		// rebuild below. Any other item only refreshes and broadcasts.
		switch (whichButton) {
		case 0: {
			/* Disable icon pack */
			Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_theming_app_icons_pack", "").commit();
			break;
		}
		}
		populatePreferences();
		act.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
		act.sendBroadcast(new Intent("xtended.intent.action.SENSE_FORCE"));
		dialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Activity act = getActivity();
		super.onCreate(savedInstanceState);
		if (act != null) {
			// populatePreferences calls removeAll on the preference screen, so an empty screen
			// must be installed first. With no activity, nothing is built.
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(act));
			populatePreferences();
		}
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		String newValueStr = newValue.toString();
		// Choosing 1 stores nothing yet; the picker result decides it in onActivityResult. Other
		// values are stored directly. For example, choosing 2 writes 2, and the rebuild appends
		// the pack label to the summary when a pack is installed.
		if (Integer.parseInt(newValueStr) == 1) {
			final Intent picker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picker, 0);
		} else {
			Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_theming_app_icons_drawer", Integer.parseInt(newValueStr))
					.commit();
		}
		// The rebuild reads the stored int, so after choosing 1 the list still shows the old value
		// until the picked image is saved.
		populatePreferences();
		getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
		getActivity().sendBroadcast(new Intent("xtended.intent.action.SENSE_FORCE"));
		return true;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference p) {
		boolean handle = true;
		final Activity act = getActivity();

		// Identity checks compare against the objects from the latest rebuild, which is why the
		// rebuild comes only after this branch.
		if (p == selectPref) {
			getFragmentManager().beginTransaction().replace(1, new IconPackFragment()).addToBackStack(null).commit();

		} else if (p == customizePref) {
			startActivity(new Intent(getActivity(), AppIcon_Selector.class));

		} else if (p == iconPackPref) {
			AlertDialog.Builder options = new AlertDialog.Builder(act);
			options.setTitle(R.string.torvevan_settings_theming_app_icons_dialog)
					.setItems(R.array.torvevan_settings_theming_app_icons_dialog, this)
					.setIcon(R.drawable.torvevan_settings_theming_app_icons).show();

		} else {
			handle = false;

		}
		populatePreferences();
		super.onPreferenceTreeClick(screen, p);
		return handle;
	}

	@Override
	public void onResume() {
		super.onResume();
		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_theming_app_icons);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_theming_app_icons);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle(null);
		// Rebuilding on resume shows settings changed while this screen was not visible.
		populatePreferences();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
