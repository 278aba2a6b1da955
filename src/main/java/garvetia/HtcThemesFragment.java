/*
 * Lists per-app theme assignments that are stored in settings as one string of "package/index;"
 * entries, and lets the user add, change or remove them. The screen switches between the applied
 * list and the full catalogue, and showingApplied tracks which one is shown. To add, the user goes
 * through the floating button and the app picker, whose result sets themePathPrefix and opens the
 * catalogue; a catalogue tap then appends an entry and broadcasts a configuration change. Tapping
 * an applied entry opens ThemeOptionsListener, which either reopens the catalogue for that package
 * or calls confirmRemove, whose OK lands in onClick.
 */
package garvetia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.Menu;

import java.util.Arrays;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_Empty_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Theme_Preference;
import torvevan.xtended.settings.R;

public class HtcThemesFragment extends PreferenceFragment implements
		DialogInterface.OnClickListener {
	/**
	 * Catalogue loaded in onCreate: each value is an Object[] holding category, description and
	 * three int colours at indexes 0 to 4, read by position through valueAt. It is static, so
	 * every instance shares it.
	 */
	private static SparseArray themeEntries;
	/**
	 * Set just before the catalogue is shown so that the following onResume keeps it instead of
	 * rebuilding the applied list; onResume clears it.
	 */
	boolean skipNextLoad;
	/**
	 * Package name plus "/" of the app being themed; the tapped catalogue index is appended to it
	 * when the entry is saved.
	 */
	String themePathPrefix;
	/**
	 * Key of the last tapped preference: a catalogue position while browsing the catalogue, or a
	 * whole "package/index" entry in the applied list.
	 */
	String selectedKey;
	boolean showingApplied;

	/**
	 * Rebuilds the screen as the full catalogue. A new category starts whenever an entry's
	 * category differs from the previous one, so grouping relies on equal categories being
	 * adjacent. Each theme's key is its position in themeEntries, and that position is what gets
	 * saved.
	 */
	final void showAllThemes() {
		Activity activity = getActivity();
		PreferenceCategory currentCategory = null;
		getPreferenceScreen().removeAll();
		showingApplied = false;
		// Invalidating the menu triggers onPrepareOptionsMenu, which re-posts the floating button
		// setup so its visibility follows the new mode.
		getFragmentManager().invalidateOptionsMenu();
		String previousCategoryString = "";
		for (int themeNum = 0; themeNum < themeEntries.size(); themeNum++) {
			String category = (String) ((Object[]) themeEntries
					.valueAt(themeNum))[0];
			String description = (String) ((Object[]) themeEntries
					.valueAt(themeNum))[1];
			int primaryColor = (int) ((Object[]) themeEntries
					.valueAt(themeNum))[2];
			int accentColor = (int) ((Object[]) themeEntries
					.valueAt(themeNum))[3];
			int secondaryColor = (int) ((Object[]) themeEntries
					.valueAt(themeNum))[4];
			if (category != null && !category.equals(previousCategoryString)) {
				currentCategory = new PreferenceCategory(activity);
				currentCategory.setTitle(category);
				getPreferenceScreen().addPreference(currentCategory);
			}
			if (description != null) {
				Xtended_Theme_Preference theme = new Xtended_Theme_Preference(
						activity);
				theme.setColours(primaryColor, accentColor, secondaryColor);
				theme.setKey(String.valueOf(themeNum));
				theme.setTitle(category);
				// Removes every occurrence of "category." from the description; for example,
				// category "Blue" with description "Blue.Dark" gives the summary "Dark".
				theme.setSummary(description.replace(category + ".", ""));
				// A theme that comes before any non-null category has no group and is not shown.
				if (currentCategory != null) {
					currentCategory.addPreference(theme);
				}
			}
			previousCategoryString = category;
		}
	}

	private void showThemePicker() {
		Activity activity = getActivity();
		new AlertDialog.Builder(activity)
				.setTitle(R.string.torvevan_settings_theming_htc_themes_title)
				.setItems(R.array.torvevan_settings_theming_htc_theme_dialog,
						new ThemeOptionsListener(this))
				.setNegativeButton(android.R.string.cancel, null)
				.setIcon(R.drawable.torvevan_settings_theming_htc_themes).show();
	}

	/**
	 * Names the app from the package part of selectedKey; both buttons route to this fragment's
	 * onClick.
	 */
	final void confirmRemove() {
		Activity activity = getActivity();
		new AlertDialog.Builder(activity)
				.setTitle(R.string.torvevan_settings_theming_htc_themes_remove)
				.setMessage(getString(
						R.string.torvevan_settings_theming_htc_themes_remove_msg)
						+ AppUtils
								.getAppLabel(activity, selectedKey.split("/")[0]))
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.setIcon(R.drawable.torvevan_settings_theming_htc_themes).show();
	}

	/**
	 * Rebuilds the screen as the applied list. Entries are sorted case-insensitively, so they
	 * follow package name order. Entries for uninstalled packages are skipped but stay saved, and
	 * the single category is created only when the first installed app is reached.
	 */
	private void showAppliedThemes() {
		Activity activity = getActivity();
		PreferenceCategory currentCategory = null;
		getPreferenceScreen().removeAll();
		showingApplied = true;
		getFragmentManager().invalidateOptionsMenu();
		// Any exception, such as an entry without "/" or an index outside themeEntries, ends the
		// rebuild and keeps the preferences added so far.
		try {
			// Saved entries have the form "package/themeIndex;"
			String savedValues = Prefs.getSettingsPrefs(activity).getString(
					"torvevan_settings_theming_htc_apps", "");
			if (!savedValues.isEmpty()) {
				// split drops the empty piece after the trailing ";", so "a.b/3;c.d/1;" gives
				// ["a.b/3", "c.d/1"].
				String[] themeEntriesArray = savedValues.split(";");
				Arrays.sort(themeEntriesArray, String.CASE_INSENSITIVE_ORDER);
				for (String themeEntry : themeEntriesArray) {
					String app = themeEntry.split("/")[0];
					// The number after "/" is a position in themeEntries, matching the keys
					// assigned in showAllThemes.
					int theme = Integer.valueOf(themeEntry.split("/")[1]);
					if (AppUtils.isPackageInstalled(activity, app)) {
						if (currentCategory == null) {
							currentCategory = new PreferenceCategory(activity);
							currentCategory
									.setTitle(R.string.torvevan_settings_theming_htc_themes_apps);
							getPreferenceScreen().addPreference(
									currentCategory);
						}
						String category = (String) ((Object[]) themeEntries
								.valueAt(theme))[0];
						String description = (String) ((Object[]) themeEntries
								.valueAt(theme))[1];
						int primaryColor = (int) ((Object[]) themeEntries
								.valueAt(theme))[2];
						int accentColor = (int) ((Object[]) themeEntries
								.valueAt(theme))[3];
						int secondaryColor = (int) ((Object[]) themeEntries
								.valueAt(theme))[4];
						Xtended_Theme_Preference appTheme = new Xtended_Theme_Preference(
								activity);
						appTheme.setColours(primaryColor, accentColor, secondaryColor);
						appTheme.setIcon(AppUtils.getAppIcon(activity, app));
						// The whole saved entry becomes the key so that onClick and
						// ThemeOptionsListener can remove it by matching it textually with its
						// trailing ";".
						appTheme.setKey(themeEntry);
						appTheme.setTitle(AppUtils.getAppLabel(activity, app));
						appTheme.setSummary(category + "\n"
								+ description.replace(category + ".", ""));
						currentCategory.addPreference(appTheme);
					}
				}
			} else {
				getPreferenceScreen().addPreference(
						new Xtended_Empty_Preference(activity));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == android.app.Activity.RESULT_OK) {
			// The "full" extra from the picker becomes the package part of the entry that will be
			// saved; skipNextLoad keeps the catalogue on screen through the onResume that follows.
			themePathPrefix = data.getStringExtra("full") + "/";
			this.skipNextLoad = true;
			showAllThemes();
		}
	}

	/**
	 * Confirmation callback from confirmRemove. On OK it deletes the exact "selectedKey;"
	 * substring and broadcasts the configuration change; either button then rebuilds the applied
	 * list.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String savedValues = Prefs.getSettingsPrefs(getActivity())
					.getString("torvevan_settings_theming_htc_apps", "");
			if (!savedValues.isEmpty()) {
				String valueEntry = selectedKey + ";";
				if (savedValues.contains(valueEntry)) {
					Prefs.getSettingsPrefs(getActivity())
							.edit()
							.putString("torvevan_settings_theming_htc_apps",
									savedValues.replace(valueEntry, ""))
							.commit();
					getActivity().sendBroadcast(
							new Intent("com.htc.intent.action.CONFIGURATION_CHANGED")
									.addCategory("com.htc.intent.category.THEMEID"));
				}
			}
		}
		showAppliedThemes();
		dialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Activity activity = getActivity();
		// getActivity is read before super.onCreate; without an attached activity nothing is
		// built.
		super.onCreate(savedInstanceState);
		if (activity != null) {
			setHasOptionsMenu(true);
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(
					activity));
			// Must load before showAppliedThemes, which indexes themeEntries.
			themeEntries = ColorUtils.getThemeEntries(getActivity(), true);
			showAppliedThemes();
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		super.onPreferenceTreeClick(preferenceScreen, preference);
		selectedKey = preference.getKey();
		if (showingApplied) {

			// The dialog is asynchronous, so the applied list is rebuilt immediately and the
			// choice is handled later by ThemeOptionsListener.
			showThemePicker();
			showAppliedThemes();
			
		} else {
			String valueString = Prefs.getSettingsPrefs(getActivity())
					.getString("torvevan_settings_theming_htc_apps", "");
			// For example, prefix "com.x/" and key "5" give "com.x/5;".
			String valueEntry = themePathPrefix + selectedKey + ";";
			// Appends only if no saved entry already contains the prefix, so a package keeps its
			// existing theme until that entry is removed.
			if (!valueString.contains(themePathPrefix)) {
				Prefs.getSettingsPrefs(getActivity())
						.edit()
						.putString("torvevan_settings_theming_htc_apps",
								valueString + valueEntry).commit();
			}
			showAppliedThemes();
			getActivity()
					.sendBroadcast(
							new Intent(
									"com.htc.intent.action.CONFIGURATION_CHANGED")
									.addCategory("com.htc.intent.category.THEMEID"));
		}
		// Always reports the click as handled.
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		FloatingActionButton fab = Main.getPrimaryFab();

		// Main.getPrimaryFab can give null, in which case the button is left untouched; otherwise
		// setup runs 500 ms later on the button's own queue.
		if (fab != null)
			fab.postDelayed(new FabSetupTask3(this, fab), 500);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		((ToolbarActivity) getActivity())
				.getSupportActionBar()
				.setIcon(R.drawable.torvevan_settings_theming_htc_themes);
		((ToolbarActivity) getActivity())
				.getSupportActionBar()
				.setTitle(R.string.torvevan_settings_theming_htc_themes);
		((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
		// Reloads the applied list unless a catalogue was just opened; clearing the flag
		// afterwards limits the skip to one resume.
		if (!this.skipNextLoad) {
			showAppliedThemes();
		}
		this.skipNextLoad = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
