/*
 * Shows six power saver shortcut slots, each with an app and a long-press action, and lets the
 * user change them. refreshShortcuts rebuilds the entire screen from stored settings and is called
 * from creation, resume, clicks, activity results and the helper listeners. Tapping a slot opens a
 * dialog handled by ShortcutOptionsListener, which can start an app picker whose result returns
 * here with the slot number as request code. The floating action button toggles the master flag
 * through FabSetupTask2, and that flag decides whether the slots can be tapped.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.Menu;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class PowerSaverShortcutsFragment extends PreferenceFragment {

	/**
	 * Recreated on each refresh; onPreferenceTreeClick maps them back to slot numbers 1 to 6 by
	 * identity.
	 */
	private Xtended_CheckBox_Preference shortcutPref1, shortcutPref2, shortcutPref3, shortcutPref4, shortcutPref5, shortcutPref6;

	/**
	 * Appends the entry at the given index of the long-press entries array to a fixed prefix. The
	 * index comes straight from stored settings, so it must fall within that array.
	 */
	private CharSequence longPressLabel(int value) {
		return getActivity().getString(R.string.torvevan_settings_system_powersaver_extreme_longpress) +
				getActivity().getResources().getStringArray(R.array.torvevan_settings_extreme_longpress_entries)[value];
	}

	final void refreshShortcuts() {
		Activity act = getActivity();
		// Everything is removed and recreated, so repeated calls never duplicate entries. Anything
		// else added to the screen is lost on each call.
		getPreferenceScreen().removeAll();

		PreferenceCategory shortcutCtg = new PreferenceCategory(act);
		shortcutCtg.setTitle(R.string.torvevan_settings_lockscreen_shortcuts_activities);
		getPreferenceScreen().addPreference(shortcutCtg);

		shortcutPref1 = new Xtended_CheckBox_Preference(act);
		shortcutCtg.addPreference(shortcutPref1);

		shortcutPref2 = new Xtended_CheckBox_Preference(act);
		shortcutCtg.addPreference(shortcutPref2);

		shortcutPref3 = new Xtended_CheckBox_Preference(act);
		shortcutCtg.addPreference(shortcutPref3);

		shortcutPref4 = new Xtended_CheckBox_Preference(act);
		shortcutCtg.addPreference(shortcutPref4);

		shortcutPref5 = new Xtended_CheckBox_Preference(act);
		shortcutCtg.addPreference(shortcutPref5);

		shortcutPref6 = new Xtended_CheckBox_Preference(act);
		shortcutCtg.addPreference(shortcutPref6);

		// The whole category follows the master flag, so with extreme power saver off the slots
		// are shown but can't be tapped.
		shortcutCtg.setEnabled(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_system_powersaver_extreme_enable", false));

		/* Dialer */
		shortcutPref1.setTitle(AppUtils.getAppLabel(act, "com.android.phone"));
		// Each slot first shows its default app with the checkbox cleared. It is then overridden
		// by the stored package when one is set and installed. A stored package that is no longer
		// installed falls back to the default.
		shortcutPref1.setChecked(false);
		shortcutPref1.setSummary(
				longPressLabel(Prefs.getSettingsPrefs(act).getInt("torvevan_settings_system_powersaver_extreme_shortcut_longpress_1", 0)));
		shortcutPref1.setIcon(AppUtils.getAppIconFallback(act, "com.android.phone"));
		String pref1 = Prefs.getSettingsPrefs(act).getString("torvevan_settings_system_powersaver_extreme_shortcut_1", "");
		if (!pref1.isEmpty() && AppUtils.isPackageInstalled(act, pref1)) {
			shortcutPref1.setIcon(AppUtils.getAppIconFallback(act, pref1));
			shortcutPref1.setTitle(AppUtils.getAppLabel(act, pref1));
			shortcutPref1.setChecked(true);
		}

		/* Messages */
		shortcutPref2.setTitle(AppUtils.getAppLabel(act, "com.htc.sense.mms"));
		shortcutPref2.setChecked(false);
		shortcutPref2.setSummary(
				longPressLabel(Prefs.getSettingsPrefs(act).getInt("torvevan_settings_system_powersaver_extreme_shortcut_longpress_2", 0)));
		shortcutPref2.setIcon(AppUtils.getAppIconFallback(act, "com.htc.sense.mms"));
		String pref2 = Prefs.getSettingsPrefs(act).getString("torvevan_settings_system_powersaver_extreme_shortcut_2", "");
		if (!pref2.isEmpty() && AppUtils.isPackageInstalled(act, pref2)) {
			shortcutPref2.setIcon(AppUtils.getAppIconFallback(act, pref2));
			shortcutPref2.setTitle(AppUtils.getAppLabel(act, pref2));
			shortcutPref2.setChecked(true);
		}

		/* Email */
		shortcutPref3.setTitle(AppUtils.getAppLabel(act, "com.htc.android.mail"));
		shortcutPref3.setChecked(false);
		shortcutPref3.setSummary(
				longPressLabel(Prefs.getSettingsPrefs(act).getInt("torvevan_settings_system_powersaver_extreme_shortcut_longpress_3", 0)));
		shortcutPref3.setIcon(AppUtils.getAppIconFallback(act, "com.htc.android.mail"));
		String pref3 = Prefs.getSettingsPrefs(act).getString("torvevan_settings_system_powersaver_extreme_shortcut_3", "");
		if (!pref3.isEmpty() && AppUtils.isPackageInstalled(act, pref3)) {
			shortcutPref3.setIcon(AppUtils.getAppIconFallback(act, pref3));
			shortcutPref3.setTitle(AppUtils.getAppLabel(act, pref3));
			shortcutPref3.setChecked(true);
		}

		/* Calendar */
		shortcutPref4.setTitle(AppUtils.getAppLabel(act, "com.htc.calendar"));
		shortcutPref4.setChecked(false);
		shortcutPref4.setSummary(
				longPressLabel(Prefs.getSettingsPrefs(act).getInt("torvevan_settings_system_powersaver_extreme_shortcut_longpress_4", 0)));
		shortcutPref4.setIcon(AppUtils.getAppIconFallback(act, "com.htc.calendar"));
		String pref4 = Prefs.getSettingsPrefs(act).getString("torvevan_settings_system_powersaver_extreme_shortcut_4", "");
		if (!pref4.isEmpty() && AppUtils.isPackageInstalled(act, pref4)) {
			shortcutPref4.setIcon(AppUtils.getAppIconFallback(act, pref4));
			shortcutPref4.setTitle(AppUtils.getAppLabel(act, pref4));
			shortcutPref4.setChecked(true);
		}

		/* Calculator */
		String calculatorPackage = "com.htc.calculator"; // HTC
		// Uses the first installed package of three calculator names. If neither of the first two
		// is installed, the last name is used without checking it.
		if (!AppUtils.isPackageInstalled(act, calculatorPackage)) {
			calculatorPackage = "com.android.calculator"; // AOSP
		}
		if (!AppUtils.isPackageInstalled(act, calculatorPackage)) {
			calculatorPackage = "com.android.calculator2";
		}
		shortcutPref5.setTitle(AppUtils.getAppLabel(act, calculatorPackage));
		shortcutPref5.setChecked(false);
		shortcutPref5.setSummary(
				longPressLabel(Prefs.getSettingsPrefs(act).getInt("torvevan_settings_system_powersaver_extreme_shortcut_longpress_5", 0)));
		shortcutPref5.setIcon(AppUtils.getAppIconFallback(act, calculatorPackage));
		String pref5 = Prefs.getSettingsPrefs(act).getString("torvevan_settings_system_powersaver_extreme_shortcut_5", "");
		if (!pref5.isEmpty() && AppUtils.isPackageInstalled(act, pref5)) {
			shortcutPref5.setIcon(AppUtils.getAppIconFallback(act, pref5));
			shortcutPref5.setTitle(AppUtils.getAppLabel(act, pref5));
			shortcutPref5.setChecked(true);
		}

		/* Exit */
		shortcutPref6.setTitle(getActivity().getResources().getStringArray(R.array.torvevan_settings_extreme_longpress_entries)[1]);
		shortcutPref6.setChecked(false);
		shortcutPref6.setSummary(
				longPressLabel(Prefs.getSettingsPrefs(act).getInt("torvevan_settings_system_powersaver_extreme_shortcut_longpress_6", 0)));
		// The exit slot has no default app: its title is entry 1 of the long-press entries array,
		// and its icon is a drawable loaded from another package.
		shortcutPref6.setIcon(AppUtils.loadDrawableFromPackage(act, "icon_launcher_exit", "com.htc.powersavinglauncher"));

		String pref6 = Prefs.getSettingsPrefs(act).getString("torvevan_settings_system_powersaver_extreme_shortcut_6", "");
		if (!pref6.isEmpty() && AppUtils.isPackageInstalled(act, pref6)) {
			shortcutPref6.setIcon(AppUtils.getAppIconFallback(act, pref6));
			shortcutPref6.setTitle(AppUtils.getAppLabel(act, pref6));
			shortcutPref6.setChecked(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The picker returns its choice in the full extra. The request code is the slot number
			// set by ShortcutOptionsListener, so a result for slot 4 writes the key ending in _4.
			// A cancelled pick stores nothing.
			String full = data.getStringExtra("full");
			Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_system_powersaver_extreme_shortcut_" +
																   String.valueOf(requestCode), full).commit();
			refreshShortcuts();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Activity act = getActivity();
		super.onCreate(savedInstanceState);
		if (act != null) {
			// Enabling the options menu makes onPrepareOptionsMenu run, which is where the
			// floating action button is set up.
			setHasOptionsMenu(true);
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(act));
			refreshShortcuts();
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference p) {
		// Stays 0 when the clicked preference is not a slot, and then no dialog opens.
		int shortcutNum = 0;

		if (p == shortcutPref1) {
			shortcutNum = 1;
		} else if (p == shortcutPref2) {
			shortcutNum = 2;
		} else if (p == shortcutPref3) {
			shortcutNum = 3;
		} else if (p == shortcutPref4) {
			shortcutNum = 4;
		} else if (p == shortcutPref5) {
			shortcutNum = 5;
		} else if (p == shortcutPref6) {
			shortcutNum = 6;
		}

		// The dialog items go to ShortcutOptionsListener along with the slot number; for example,
		// tapping the calculator slot passes 5.
		if (shortcutNum != 0) {
			AlertDialog.Builder options = new AlertDialog.Builder(getActivity());
			options.setTitle(R.string.torvevan_settings_system_powersaver_extreme)
					.setItems(R.array.torvevan_settings_extreme_longpress_select, new ShortcutOptionsListener(this, shortcutNum))
					.setIcon(R.drawable.torvevan_xtended_powersaverex).show();
		}

		/* refresh */
		refreshShortcuts();

		super.onPreferenceTreeClick(screen, p);
		// Returns false in every case, after the screen has been rebuilt.
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Clearing the menu leaves this screen with no menu items of its own.
		menu.clear();
		// The shared button comes from Main and may be null. Its setup is posted on the button
		// with a 500 ms delay instead of running here.
		final FloatingActionButton primaryFab = Main.getPrimaryFab();
		if (primaryFab != null) {
			primaryFab.postDelayed(new FabSetupTask2(this, primaryFab), 500L);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		// Rebuilding on resume shows slot changes made while this screen was hidden.
		super.onResume();
		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_xtended_powersaverex);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_system_powersaver_extreme);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle(null);

		/* refresh */
		refreshShortcuts();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
