/*
 * Lists the apps chosen for immersive mode, each with a mode, plus a delay choice, all held in the
 * settings preferences. The app list is one string of entries like "com.a/2;". populateScreen
 * parses that string into rows and runs again after every change. Adding goes through the app
 * picker, onActivityResult and a mode dialog. Removing goes through a row click and a confirm
 * dialog, and both dialogs report to the same onClick, which tells them apart by mDialogMode.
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
import torvevan.xtended.settings.Preferences.Xtended_Empty_Preference;
import torvevan.xtended.settings.R;

import static torvevan.xtended.settings.Main_Tools.AppUtils.getAppIcon;
import static torvevan.xtended.settings.Main_Tools.AppUtils.getAppLabel;
import static torvevan.xtended.settings.Main_Tools.AppUtils.isPackageInstalled;
import static torvevan.xtended.settings.Prefs.getSettingsPrefs;

public class ImmersiveSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, DialogInterface.OnClickListener {

	/**
	 * Delay choice whose values are milliseconds, stored as an int preference.
	 */
	private ListPreference mDelayPref;

	/**
	 * Stored entry of the row chosen for removal, as package/mode; onClick cuts this entry plus
	 * ";" from the list string.
	 */
	private String mSelectedKey;

	private String mChooseAppTitle;

	/**
	 * Package returned by the app picker, kept until the mode dialog answers.
	 */
	private String mPackageName;

	/**
	 * 0 while the remove dialog is open, 1 for the add dialog. It is set right after show(), which
	 * works because the answer only arrives later in onClick.
	 */
	private int mDialogMode;

	private void showRemoveDialog() {

		final Activity mContext = getActivity();

		new AlertDialog.Builder(mContext)
			.setMessage(getString(R.string.torvevan_settings_system_immersive_remove_msg) + mChooseAppTitle)
			.setTitle(R.string.torvevan_settings_system_immersive_remove)
			.setPositiveButton(android.R.string.ok, this)
			.setNegativeButton(android.R.string.cancel, this)
			.setIcon(R.drawable.torvevan_settings_system_immersive)
			.show();

		mDialogMode = 0;

	}

	private void showAddDialog() {

		final Activity mContext = getActivity();

		// The index of the tapped item becomes the mode number, which onClick receives as which.
		new AlertDialog.Builder(mContext)
			.setTitle(R.string.torvevan_settings_system_immersive_mode)
			.setItems(R.array.torvevan_settings_system_immersive_mode, this)
			.setIcon(R.drawable.torvevan_settings_system_immersive)
			.show();

		mDialogMode = 1;

	}

	private void populateScreen() {

		final Activity mContext = getActivity();

		// Clearing first stops rows from doubling across reloads. This needs the empty screen that
		// onCreate sets.
		getPreferenceScreen().removeAll();

		addPreferencesFromResource(R.xml.torvevan_settings_system_immersive);

		mDelayPref = (ListPreference) findPreference("delay");
		mDelayPref.setOnPreferenceChangeListener(this);
		// Matching is by text, so a stored delay outside these five values leaves no entry
		// selected and the summary empty.
		mDelayPref.setEntryValues(new String[] {"300", "700", "1200", "1700", "2400"});
		mDelayPref.setValue(String.valueOf(getSettingsPrefs(mContext).getInt("torvevan_settings_system_immersive_delay", 1200)));
		mDelayPref.setSummary(mDelayPref.getEntry());

		try {

			String mPreference = getSettingsPrefs(mContext).getString("torvevan_settings_system_immersive_apps", "");

			if (!mPreference.isEmpty()) {

				// Entries are stored as "package/mode;"
				String[] mSavedApps = mPreference.split(";");

				// Sorting ignores case and orders rows by package text, not by label. For example,
				// "b.app/2;A.app/0;" splits into b.app/2 and A.app/0, and A.app comes first; the
				// trailing ";" leaves no empty element.
				Arrays.sort(mSavedApps, String.CASE_INSENSITIVE_ORDER);

				for (String mSavedApp: mSavedApps) {

					// An entry without "/" throws here, and the catch below stops the loop,
					// keeping the rows already added.
					String mMode = mSavedApp.split("/")[1];
					String mPackage = mSavedApp.split("/")[0];

					// Apps that are no longer installed are skipped but stay in the stored string.
					if (isPackageInstalled(mContext, mPackage)) {

						Preference i = new Preference(mContext);
						i.setIcon(getAppIcon(mContext, mPackage));
						// The key is the whole stored entry, which lets removal match it exactly.
						i.setKey(mSavedApp);
						i.setTitle(getAppLabel(mContext, mPackage));
						// The mode indexes the same array the add dialog lists, so mode 2 shows
						// its third item.
						i.setSummary(mContext.getResources().getTextArray(R.array.torvevan_settings_system_immersive_mode)[Integer.parseInt(mMode)]);

						((PreferenceGroup) findPreference("category_apps")).addPreference(i);

					}

				}

			} else {

				((PreferenceGroup) findPreference("category_apps")).addPreference(new Xtended_Empty_Preference(mContext));

			}

		} catch (Exception ignored) {}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The picker returns the package in the "full" extra; the mode dialog then completes
			// the entry.
			mPackageName = data.getStringExtra("full");
			showAddDialog();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		final Activity mContext = getActivity();

		// In the remove dialog only the positive button edits anything, but cancel still reloads
		// and dismisses.
		if (mDialogMode == 0) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String mPreference = getSettingsPrefs(mContext).getString("torvevan_settings_system_immersive_apps", "");
				if (!mPreference.isEmpty()) {
					String mKey = mSelectedKey + ";";
					if (mPreference.contains(mKey)) {
						// For example, "a.app/0;b.app/2;" minus "a.app/0;" leaves "b.app/2;".
						getSettingsPrefs(mContext).edit().putString("torvevan_settings_system_immersive_apps", mPreference.replace(mKey, "")).commit();
					}
				}
			}
		} else if (mDialogMode == 1) {
			String mPreference = getSettingsPrefs(mContext).getString("torvevan_settings_system_immersive_apps", "");
			// If the third mode is chosen for com.x, this gives "com.x/2;".
			String mKey = mPackageName + "/" + which + ";";
			// Checks the whole package name, so an app already listed with any mode is not added
			// again.
			if (!(";" + mPreference).contains(";" + mPackageName + "/")) {
				// Stored "org.com.x/1;" becomes ";org.com.x/1;", which does not contain ";com.x/",
				// so com.x is still appended.
				getSettingsPrefs(mContext).edit().putString("torvevan_settings_system_immersive_apps", mPreference + mKey).commit();
			}
		}

		populateScreen();

		dialog.dismiss();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// getActivity is read before super. When it is null, no screen is built.
		final Activity mContext = getActivity();

		super.onCreate(savedInstanceState);

		if (mContext != null) {

			setHasOptionsMenu(true);

			// populateScreen starts by clearing the screen, so an empty one must exist first.
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(mContext));

			populateScreen();

		}

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {

		final Activity mContext = getActivity();
		final String mPreference = objValue.toString();

		if (preference == mDelayPref) {

			// The value arrives as text such as "1700" and is stored as an int.
			getSettingsPrefs(mContext).edit()
				.putInt("torvevan_settings_system_immersive_delay", Integer.parseInt(mPreference))
				.commit();

		}

		// Returning true keeps the new value, and the reload shows its entry as the summary.
		populateScreen();

		return true;

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		if (preference == mDelayPref) {

			// False lets the default handling open the delay list.
			return false;

		} else {

			// Every other row, including the placeholder, leads to the remove dialog.
			mSelectedKey = preference.getKey();
			mChooseAppTitle = (String) preference.getTitle();

			showRemoveDialog();

			populateScreen();

			super.onPreferenceTreeClick(preferenceScreen, preference);

			return true;

		}

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		// Removes all menu items; this screen's only action is the floating button.
		menu.clear();

		FloatingActionButton fab = Main.getPrimaryFab();

		if (fab != null) {
			// The button is shared by several screens, so after 500 ms this points its click
			// handler and icon at this one.
			fab.postDelayed(new ImmersiveFabSetup(this, fab), 500L);
		}

		super.onPrepareOptionsMenu(menu);

	}

	@Override
	public void onResume() {

		super.onResume();

		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_system_immersive);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_system_immersive);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);

		// Rebuilds on every resume, so the rows match the stored string.
		populateScreen();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
