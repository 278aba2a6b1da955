/*
 * Lets the user pick what each of five three-finger gestures (up, down, left, right, tap) does,
 * and stores the choice in the SharedPreferences returned by Prefs.getSettingsPrefs. For each
 * gesture it stores an int action, a package string and a shortcut string. onCreate inflates the
 * screen and gives each list numeric entry values, with one extra option when SystemUI has a
 * particular id resource. In onPreferenceChange, values 4 and 5 open App_Picker and the save waits
 * for onActivityResult; any other value is saved at once. refreshSummaries rereads every stored
 * value and runs after each of these steps and on resume.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceFragment;
import android.util.Log;

import java.util.Arrays;

import torvevan.xtended.settings.Activities.App_Picker;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Prefs;

public class GesturePrefsFragment extends PreferenceFragment implements OnPreferenceChangeListener {

	/**
	 * The five gesture lists, bound in onCreate. They stay null if onCreate found no activity.
	 */
	private ListPreference upPreference;
	private ListPreference leftPreference;
	private ListPreference rightPreference;
	private ListPreference tapPreference;
	private ListPreference downPreference;

	/**
	 * For each gesture, the list text starts as the entry of the stored int (default 0). It is
	 * then replaced by the app label, and after that by the shortcut label, so a non-empty
	 * shortcut wins over a package.
	 */
	private void refreshSummaries() {
		// Gestures
		upPreference
				.setValueIndex(Prefs
						.getSettingsPrefs(
								getActivity())
						.getInt(
								"torvevan_settings_buttons_3finger_UP", 0));
		// setValueIndex treats the stored int as a position. This works because onCreate sets
		// entry value i to the string of i, so stored 3 selects the entry whose value is "3".
		upPreference.setSummary(upPreference.getEntry());
		setPackageSummary(
				upPreference,
				"torvevan_settings_buttons_3finger_UP_package");
		setShortcutSummary(
				upPreference,
				"torvevan_settings_buttons_3finger_UP_shortcut");

		downPreference
				.setValueIndex(Prefs
						.getSettingsPrefs(
								getActivity())
						.getInt(
								"torvevan_settings_buttons_3finger_DOWN",
								0));
		downPreference.setSummary(downPreference.getEntry());
		setPackageSummary(
				downPreference,
				"torvevan_settings_buttons_3finger_DOWN_package");
		setShortcutSummary(
				downPreference,
				"torvevan_settings_buttons_3finger_DOWN_shortcut");

		leftPreference
				.setValueIndex(Prefs
						.getSettingsPrefs(
								getActivity())
						.getInt(
								"torvevan_settings_buttons_3finger_LEFT", 0));
		leftPreference.setSummary(leftPreference.getEntry());
		setPackageSummary(
				leftPreference,
				"torvevan_settings_buttons_3finger_LEFT_package");
		setShortcutSummary(
				leftPreference,
				"torvevan_settings_buttons_3finger_LEFT_shortcut");

		rightPreference
				.setValueIndex(Prefs
						.getSettingsPrefs(
								getActivity())
						.getInt(
								"torvevan_settings_buttons_3finger_RIGHT",
								0));
		rightPreference.setSummary(rightPreference.getEntry());
		setPackageSummary(
				rightPreference,
				"torvevan_settings_buttons_3finger_RIGHT_package");
		setShortcutSummary(
				rightPreference,
				"torvevan_settings_buttons_3finger_RIGHT_shortcut");

		tapPreference
				.setValueIndex(Prefs
						.getSettingsPrefs(
								getActivity())
						.getInt(
								"torvevan_settings_buttons_3finger_tap",
								0));
		tapPreference.setSummary(tapPreference.getEntry());
		setPackageSummary(
				tapPreference,
				"torvevan_settings_buttons_3finger_tap_package");
		setShortcutSummary(
				tapPreference,
				"torvevan_settings_buttons_3finger_tap_shortcut");
	}

	/**
	 * Replaces the summary with the app's label only when a package name is stored and AppUtils
	 * reports it installed. Otherwise the summary stays as the entry text, for example after that
	 * app is uninstalled.
	 */
	private void setPackageSummary(ListPreference preference, String key) {
		Activity c = getActivity();
		final SharedPreferences prefs = Prefs
				.getSettingsPrefs(c);
		String packageName = prefs.getString(key, "");

		// An empty default means nothing is stored, so the installed-package check is skipped.
		if (!packageName.isEmpty() && AppUtils.isPackageInstalled(c, packageName))
			preference.setSummary(AppUtils.getAppLabel(c,
					packageName));
	}

	/**
	 * Called after setPackageSummary, so this label replaces any app label. onActivityResult
	 * clears the other string when it stores one, so normally only one of the two is set.
	 */
	private void setShortcutSummary(ListPreference preference, String key) {
		Activity c = getActivity();
		final SharedPreferences prefs = Prefs
				.getSettingsPrefs(c);
		// An empty stored shortcut leaves the summary as it is.
		String summary = prefs.getString(key, "");

		if (!summary.isEmpty())
			preference.setSummary(AppUtils.getShortcutLabel(c, summary));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 0 to 4 are app picks and 5 to 9 are shortcut picks, each in the order up,
		// down, left, right, tap. The value comes from the "full" extra, which is read only when
		// the result is OK.
		if (resultCode == Activity.RESULT_OK) {
			String full = data.getStringExtra("full");
			switch (requestCode) {
			// Action
			case 0:
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_UP_package",
								full).commit();
				// The int written is 4 for app picks and 5 for shortcut picks, the same list
				// values that opened the picker. The shortcut is cleared next so
				// setShortcutSummary cannot override the new app label.
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_UP", 4)
						.commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_UP_shortcut",
								"").commit();
				break;
			case 1:
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_DOWN_package",
								full).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_DOWN", 4)
						.commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_DOWN_shortcut",
								"").commit();
				break;
			case 2:
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_LEFT_package",
								full).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_LEFT", 4)
						.commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_LEFT_shortcut",
								"").commit();
				break;
			case 3:
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_RIGHT_package",
								full).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_RIGHT", 4)
						.commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_RIGHT_shortcut",
								"").commit();
				break;
			case 4:
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_tap_package",
								full).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_tap", 4)
						.commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_tap_shortcut",
								"").commit();
				break;
			// Shortcut
			case 5:
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_UP_shortcut",
								full).commit();
				// Shortcut picks mirror the app case: the int is set to 5 and the package is
				// cleared so only the shortcut label is shown.
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_UP", 5)
						.commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_UP_package",
								"").commit();
				break;
			case 6:
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_DOWN_shortcut",
								full).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt(
								"torvevan_settings_buttons_3finger_DOWN", 5)
						.commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_DOWN_package",
								"").commit();
				break;
			case 7:
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_LEFT_shortcut",
								full).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_LEFT", 5)
						.commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_LEFT_package",
								"").commit();
				break;
			case 8:
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_RIGHT_shortcut",
								full).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_RIGHT", 5)
						.commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_RIGHT_package",
								"").commit();
				break;
			case 9:
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_tap_shortcut",
								full).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_tap", 5)
						.commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_tap_package",
								"").commit();
				break;
			}
		}
		// This runs even when the picker was cancelled. Because onPreferenceChange returned false,
		// the list never recorded 4 or 5, so it goes back to showing the previously stored action.
		refreshSummaries();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is fetched before super.onCreate. Setup is skipped if the fragment is not
		// yet attached.
		final Activity c = getActivity();
		super.onCreate(savedInstanceState);
		if (c != null) {
			addPreferencesFromResource(R.xml.torvevan_settings_buttons_gestures);

			// Twenty-seven values, "0" through "26". Index i holds the string of i, which is what
			// lets refreshSummaries use the stored int as an index.
			final String[] entryValues = { "0", "1", "2", "3", "4", "5", "6",
					"7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
					"17", "18", "19", "20", "21", "22", "23", "24", "25", "26" };

			// Gestures
			upPreference = (ListPreference) findPreference("3finger_up");
			upPreference.setOnPreferenceChangeListener(this);
			upPreference.setEntryValues(entryValues);

			downPreference = (ListPreference) findPreference("3finger_down");
			downPreference.setOnPreferenceChangeListener(this);
			downPreference.setEntryValues(entryValues);

			leftPreference = (ListPreference) findPreference("3finger_left");
			leftPreference.setOnPreferenceChangeListener(this);
			leftPreference.setEntryValues(entryValues);

			rightPreference = (ListPreference) findPreference("3finger_right");
			rightPreference.setOnPreferenceChangeListener(this);
			rightPreference.setEntryValues(entryValues);

			tapPreference = (ListPreference) findPreference("tap_gesture");
			tapPreference.setOnPreferenceChangeListener(this);
			tapPreference.setEntryValues(entryValues);

			// Looks for an id named nav_hide_navigation in SystemUI's resources. If SystemUI's
			// resources can't be loaded, the exception is caught by the Throwable handler below
			// and the lists keep their 27 values.
			try {
				PackageManager packageManager = getActivity()
						.getPackageManager();
				Resources res = packageManager
						.getResourcesForApplication("com.android.systemui");
				int id = res.getIdentifier("nav_hide_navigation", "id",
						"com.android.systemui");

				// getIdentifier returns 0 when no resource has that name, so the extra option is
				// added only when a real id is found.
				if (id > 0) {

					String[] entries = c.getResources().getStringArray(
							R.array.torvevan_settings_3finger_action_entries);

					// The copies grow each array by one slot. The new entry value is its own
					// index: with 27 original values, entryValuesNew has length 28 and its last
					// value is "27". The same arrays are then given to all five lists.
					entries = Arrays.copyOf(entries, entries.length + 1);
					String[] entryValuesNew = Arrays.copyOf(entryValues,
							entryValues.length + 1);

					// The added label comes from this app's own string resource, not from
					// SystemUI.
					entries[entries.length - 1] = c
							.getString(R.string.torvevan_settings_buttons_entry_hide_nav);
					entryValuesNew[entryValuesNew.length - 1] = String
							.valueOf(entryValuesNew.length - 1);

					upPreference.setEntries(entries);
					upPreference.setEntryValues(entryValuesNew);

					downPreference.setEntries(entries);
					downPreference.setEntryValues(entryValuesNew);

					leftPreference.setEntries(entries);
					leftPreference.setEntryValues(entryValuesNew);

					rightPreference.setEntries(entries);
					rightPreference.setEntryValues(entryValuesNew);

					tapPreference.setEntries(entries);
					tapPreference.setEntryValues(entryValuesNew);
				}
			} catch (Throwable t) {
				// Any failure is logged and setup goes on, so the summaries are still filled
				// below.
				Log.e("RICH", t.toString());
			}

			refreshSummaries();
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The return value decides whether the ListPreference keeps newValue. It stays true only
		// when the value was saved directly.
		boolean b = true;
		// Cleared when the value is stored directly instead of opening the picker
		boolean pick = true;
		int code = -1;
		// Every entry value is a decimal string from onCreate, so parsing gives the selected
		// index.
		int value = Integer.parseInt(newValue.toString());
		if (preference == upPreference) {
			// 4 asks for an app (request codes 0 to 4) and 5 asks for a shortcut (codes 5 to 9).
			// Any other value is an action saved right away, and the stale package and shortcut
			// strings are cleared so neither replaces the new summary.
			if (4 == value)
				code = 0;
			else if (5 == value)
				code = 5;
			else {
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_UP",
								value).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_UP_package",
								"").commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_UP_shortcut",
								"").commit();
				pick = false;
			}
		} else if (preference == downPreference) {
			if (4 == value)
				code = 1;
			else if (5 == value)
				code = 6;
			else {
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_DOWN",
								value).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_DOWN_package",
								"").commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_DOWN_shortcut",
								"").commit();
				pick = false;
			}
		} else if (preference == leftPreference) {
			if (4 == value)
				code = 2;
			else if (5 == value)
				code = 7;
			else {
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_LEFT",
								value).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_LEFT_package",
								"").commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_LEFT_shortcut",
								"").commit();
				pick = false;
			}
		} else if (preference == rightPreference) {
			if (4 == value)
				code = 3;
			else if (5 == value)
				code = 8;
			else {
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_RIGHT",
								value).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_RIGHT_package",
								"").commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_RIGHT_shortcut",
								"").commit();
				pick = false;
			}
		} else if (preference == tapPreference) {
			if (4 == value)
				code = 4;
			else if (5 == value)
				code = 9;
			else {
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putInt("torvevan_settings_buttons_3finger_tap",
								value).commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_tap_package",
								"").commit();
				Prefs
						.getSettingsPrefs(getActivity())
						.edit()
						.putString(
								"torvevan_settings_buttons_3finger_tap_shortcut",
								"").commit();
				pick = false;
			}
		}

		// Returning false stops the list from keeping 4 or 5 while the picker is open. The stored
		// int changes only in onActivityResult, after a successful pick.
		if (pick) {
			Intent i = new Intent(getActivity(), App_Picker.class);
			// Codes above 4 are the shortcut requests, so only these send the "shortcut" extra to
			// App_Picker.
			if (code > 4) {
				i.putExtra("shortcut", true);
			}
			// The request code carries both the gesture and the pick kind, which onActivityResult
			// decodes in its switch.
			startActivityForResult(i, code);
			b = false;
		}
		// For a direct save, the prefs already hold the new int, so the summaries show the new
		// entry before the method returns.
		refreshSummaries();
		return b;
	}

	@Override
	public void onResume() {
		// The hosting activity must be a ToolbarActivity, because its action bar is cast to that
		// type to set this screen's icon and title and to clear the subtitle.
		super.onResume();
		((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(
				R.drawable.torvevan_settings_buttons_gestures);
		((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.torvevan_settings_buttons_gestures);
		((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		// Refreshing here picks up changes made while the screen was hidden, for example a picked
		// app that has since been uninstalled, whose summary falls back to the entry text.
		refreshSummaries();
	}

	@Override
	public void onStop() {
		// Nothing beyond the superclass behaviour, because every write is committed when it is
		// made.
		super.onStop();
	}
}
