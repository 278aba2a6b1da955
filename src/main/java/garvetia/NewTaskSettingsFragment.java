/*
 * Keeps a blacklist of apps as one preference string of package names, each ending in ";". Each
 * installed app in it is shown as a row. A package chosen in the app picker is appended in
 * onActivityResult, and tapping a row opens a confirm dialog whose onClick cuts that package out.
 * reloadBlacklist rebuilds the rows from the string after each change, on create and on resume.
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
import torvevan.xtended.settings.Preferences.Xtended_Empty_Preference;
import torvevan.xtended.settings.R;

import static torvevan.xtended.settings.Main_Tools.AppUtils.getAppIcon;
import static torvevan.xtended.settings.Main_Tools.AppUtils.getAppLabel;
import static torvevan.xtended.settings.Main_Tools.AppUtils.isPackageInstalled;
import static torvevan.xtended.settings.Prefs.getSettingsPrefs;

public class NewTaskSettingsFragment extends PreferenceFragment implements DialogInterface.OnClickListener {

	/**
	 * Package of the tapped row, used for the dialog's app label and as the text to remove.
	 */
	private String mSelectedKey;

	private void showRemoveDialog() {

		final Activity mContext = getActivity();

		new AlertDialog.Builder(mContext)
			.setTitle(R.string.torvevan_settings_system_newtask_remove)
			.setMessage(getString(R.string.torvevan_settings_system_newtask_remove_msg) + getAppLabel(mContext, mSelectedKey))
			.setPositiveButton(android.R.string.ok, this)
			.setNegativeButton(android.R.string.cancel, this)
			.setIcon(R.drawable.torvevan_settings_system_newtask)
			.show();

	}

	private void reloadBlacklist() {

		final Activity mContext = getActivity();

		// Clearing first keeps rows from doubling across reloads; this relies on the screen made
		// in onCreate.
		getPreferenceScreen().removeAll();

		addPreferencesFromResource(R.xml.torvevan_settings_system_newtask);

		try {

			String mPreference = getSettingsPrefs(mContext).getString("torvevan_settings_system_newtask_blacklist", "");

			// A missing or empty string shows one placeholder row instead of apps.
			if (mPreference != null && !mPreference.isEmpty()) {

				String[] mSavedApps = mPreference.split(";");

				// Sorting ignores case, so "b.app;A.app;" lists A.app before b.app.
				Arrays.sort(mSavedApps, String.CASE_INSENSITIVE_ORDER);

				for (String mSavedApp: mSavedApps) {
					// Uninstalled packages are hidden but remain in the stored string.
					if (isPackageInstalled(mContext, mSavedApp)) {
						Preference i = new Preference(mContext);
						i.setIcon(getAppIcon(mContext, mSavedApp));
						// The key is the bare package name, which onClick turns back into
						// "package;".
						i.setKey(mSavedApp);
						i.setTitle(getAppLabel(mContext, mSavedApp));
						((PreferenceGroup) getPreferenceScreen().findPreference("category_newtask_apps")).addPreference(i);
					}
				}

			} else {

				((PreferenceGroup) findPreference("category_newtask_apps")).addPreference(new Xtended_Empty_Preference(mContext));

			}

		} catch (Exception ignored) {}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick stores nothing and skips the reload.
		if (resultCode == Activity.RESULT_OK) {

			final String mPackageName = data.getStringExtra("full");

			String mPreference = getSettingsPrefs(getActivity()).getString("torvevan_settings_system_newtask_blacklist", "");
			String mKey = mPackageName + ";";

			// Appends only when "package;" is not already present. For example, "a.b;" plus c.d
			// gives "a.b;c.d;".
			if (!mPreference.contains(mKey)) {
				getSettingsPrefs(getActivity()).edit()
					.putString("torvevan_settings_system_newtask_blacklist", mPreference + mKey)
					.commit();
			}

			reloadBlacklist();

		}

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		final Activity mContext = getActivity();

		// Only the positive button removes anything; cancel still reloads and dismisses.
		if (which == DialogInterface.BUTTON_POSITIVE) {

			String mPreference = getSettingsPrefs(mContext).getString("torvevan_settings_system_newtask_blacklist", "");

			if (!mPreference.isEmpty()) {
				String mKey = mSelectedKey + ";";
				if (mPreference.contains(mKey)) {
					// For example, "a.b;c.d;" minus "a.b;" leaves "c.d;".
					getSettingsPrefs(mContext).edit()
						.putString("torvevan_settings_system_newtask_blacklist", mPreference.replace(mKey, ""))
						.commit();
				}
			}

		}

		reloadBlacklist();

		dialog.dismiss();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		final Activity mContext = getActivity();

		super.onCreate(savedInstanceState);

		// With no activity, nothing is built.
		if (mContext != null) {

			setHasOptionsMenu(true);

			// reloadBlacklist starts by clearing the screen, so an empty one is set first.
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(mContext));

			reloadBlacklist();

		}

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		// Every row, including the placeholder, opens the remove dialog.
		mSelectedKey = preference.getKey();

		showRemoveDialog();
		reloadBlacklist();

		super.onPreferenceTreeClick(preferenceScreen, preference);

		return true;

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		menu.clear();

		FloatingActionButton fab = Main.getPrimaryFab();

		if (fab != null) {
			// After 500 ms, points the shared floating button at this screen.
			fab.postDelayed(new NewTaskFabSetup(this, fab), 500L);
		}

		super.onPrepareOptionsMenu(menu);

	}

	@Override
	public void onResume() {

		super.onResume();

		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_system_newtask);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_system_newtask);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);

		// Rebuilds on each resume so the rows match the stored blacklist.
		reloadBlacklist();

	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
