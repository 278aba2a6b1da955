/*
 * Lists saved settings profiles from a profiles directory and lets the user create, rename,
 * restore or delete them, or reset settings to defaults. Every tap opens an AlertDialog whose
 * buttons or items report back to the single onClick. The pendingAction field records which dialog
 * is open, so onClick knows how to read which. Name dialogs share the nameInput field, and profile
 * dialogs read the selected name and path set when an entry is tapped. After each tap, each dialog
 * answer and each resume, reloadProfiles rebuilds the whole screen from the directory so the list
 * matches the files on disk.
 */
package garvetia;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Arrays;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.SystemTweaks;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class BackupRestoreFragment extends PreferenceFragment
        implements DialogInterface.OnClickListener {

	/**
	 * Title of the profile entry last tapped; set in onPreferenceTreeClick and shown in the remove
	 * confirmation.
	 */
	private String selectedProfileName;
	/**
	 * Full file path of the profile entry last tapped; read by the rename, restore and delete
	 * steps.
	 */
	private String selectedProfilePath;
	/**
	 * Edit field of the most recently built name dialog; read only when a create or rename dialog
	 * is confirmed.
	 */
	private EditText nameInput;
	/**
	 * Replaced by every reloadProfiles call, so onPreferenceTreeClick compares the tapped entry by
	 * identity against the current objects.
	 */
	private Preference defaultProfilePref, newProfilePref;

	/**
	 * Must be set each time a dialog is shown, because onClick chooses between item-index handling
	 * (0) and button handling (the other codes) from it.
	 */
	private int pendingAction = 0;
	// 0 = Pick action, 1 = Create profile, 2 = Rename, 3 = Delete, 4 = Restore default

	private void showRemoveDialog() {
		final Activity thisActivity = getActivity();
		// The message appends the profile title to the confirmation text; OK and Cancel both go to
		// onClick, where only BUTTON_POSITIVE deletes.
		new AlertDialog.Builder(thisActivity)
				.setMessage(getString(R.string.torvevan_settings_about_backup_restore_msg) + selectedProfileName)
				.setTitle(R.string.torvevan_settings_about_backup_restore_remove)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.setIcon(R.drawable.torvevan_settings_about_backup_restore)
                .show();
		// Set after show() returns; clicks arrive later through onClick, so the code is already 3
		// when the answer is read.
		pendingAction = 3;
	}

	/**
	 * Asks before wiping all settings; confirming with pendingAction 4 falls into onClick's final
	 * else branch.
	 */
	private void showRestoreDefaultDialog() {
		final Activity thisActivity = getActivity();
		new AlertDialog.Builder(thisActivity)
				.setMessage(R.string.torvevan_settings_about_backup_restore_default_msg)
				.setTitle(R.string.torvevan_settings_about_backup_restore_default)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.setIcon(R.drawable.torvevan_settings_about_backup_restore)
                .show();
		pendingAction = 4;
	}

	/**
	 * Builds a vertical layout with a centred prompt and an edit field prefilled with the current
	 * profile title, so the user edits rather than retypes it.
	 */
	private void showRenameDialog() {
		final Activity thisActivity = getActivity();
		final LinearLayoutCompat ll = new LinearLayoutCompat(thisActivity);
		ll.setOrientation(LinearLayout.VERTICAL);

		final AppCompatTextView tv = new AppCompatTextView(thisActivity);
		ll.addView(tv);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
				LinearLayoutCompat.LayoutParams.MATCH_PARENT,
				LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, and the same params object is given to both the text and the
		// edit field.
		lp.setMargins(20, 20, 20, 20);
		tv.setLayoutParams(lp);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setText(R.string.torvevan_settings_about_backup_restore_dialog);

		final AppCompatEditText et = new AppCompatEditText(thisActivity);
		ll.addView(et);
		et.setLayoutParams(lp);
		et.setText(selectedProfileName);
		// Stored so onClick can read the typed name once OK is pressed.
		nameInput = et;

		new AlertDialog.Builder(thisActivity)
				.setTitle(R.string.torvevan_settings_about_backup_restore_title)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.setView(ll)
				.setIcon(R.drawable.torvevan_settings_about_backup_restore)
                .show();
		pendingAction = 2;
	}

	/**
	 * Same layout as the rename dialog but with an empty field; an empty name on OK creates
	 * nothing.
	 */
	private void showBackupDialog() {
		final Activity thisActivity = getActivity();
		final LinearLayoutCompat ll = new LinearLayoutCompat(thisActivity);
		ll.setOrientation(LinearLayout.VERTICAL);

		final AppCompatTextView tv = new AppCompatTextView(thisActivity);
		ll.addView(tv);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
				LinearLayoutCompat.LayoutParams.MATCH_PARENT,
				LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 20, 20, 20);
		tv.setLayoutParams(lp);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setText(R.string.torvevan_settings_about_backup_restore_dialog);

		final AppCompatEditText et = new AppCompatEditText(thisActivity);
		ll.addView(et);
		et.setLayoutParams(lp);
		nameInput = et;

		new AlertDialog.Builder(thisActivity)
				.setTitle(R.string.torvevan_settings_about_backup_restore_title)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.setView(ll)
				.setIcon(R.drawable.torvevan_settings_about_backup_restore)
                .show();
		pendingAction = 1;
	}

	/**
	 * Rebuilds the screen in order: the new-profile entry, then a category holding the default
	 * entry followed by one entry per profile file. Does nothing while the fragment is detached.
	 */
	private void reloadProfiles() {
		final Activity thisActivity = getActivity();
		if (thisActivity != null) {
			getPreferenceScreen().removeAll();

			newProfilePref = new Preference(thisActivity);
			newProfilePref.setTitle(R.string.torvevan_settings_about_backup_restore_new_profile);
			newProfilePref.setSummary(R.string.torvevan_settings_about_backup_restore_new_profile_summary);
			getPreferenceScreen().addPreference(newProfilePref);

			final PreferenceCategory categoryProfilesPref = new PreferenceCategory(thisActivity);
			categoryProfilesPref.setTitle(R.string.torvevan_settings_about_backup_restore_category_profiles);
			getPreferenceScreen().addPreference(categoryProfilesPref);

			/* Load Default Profile Item */
			defaultProfilePref = new Preference(thisActivity);
			defaultProfilePref.setTitle(R.string.torvevan_settings_about_backup_restore_default);
			defaultProfilePref.setSummary(R.string.torvevan_settings_about_backup_restore_default_summary);
			categoryProfilesPref.addPreference(defaultProfilePref);

			/* Load Custom Profiles */
			try {Thread.sleep(100, 50);} catch (InterruptedException e) {}
			try {
				final String profilesDir = AppUtils.getXtendedDir(".profiles");
				// If the directory can't be read, list() returns null and the sort throws; the
				// empty catch then leaves only the fixed entries on screen.
				String[] profiles = new File(profilesDir).list();
				// Case is ignored, so "beta" and "Alpha" are shown as Alpha, beta.
				Arrays.sort(profiles, String.CASE_INSENSITIVE_ORDER);
	            Preference profilePref;
	            String profileName;
	            for (String profile : profiles) {
	            	// Any name containing the extension counts, and every occurrence is stripped
	            	// for the title, e.g. "a.xtended.bak" appears as "a.bak".
	            	if (profile.contains(".xtended")) {
	            		profileName = profile.replace(".xtended", "");
	        			profilePref = new Preference(thisActivity);
	        			// The key is built by plain concatenation, so it is a valid path only if
	        			// the directory string ends with a separator.
	        			profilePref.setKey(profilesDir + profile);
	        			profilePref.setTitle(profileName);
	        			profilePref.setIcon(R.drawable.torvevan_settings_about_backup_restore_profiles);
	        			categoryProfilesPref.addPreference(profilePref);
	            	}
	            }
			} catch (Exception e) {}
		}
	}

	/**
	 * Single handler for every dialog here; after any answer, including Cancel, it reloads the
	 * list and closes the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final Activity thisActivity = getActivity();
		if (pendingAction == 0) { // Profile pick
			// For the profile action list, which is the index of the tapped item in the array
			// resource: 0 rename, 1 restore, 2 remove.
			switch (which) {
				case 0:
					showRenameDialog();
					break;
				case 1:
					// The test runs on the whole path, so a match anywhere in the directory or
					// file name skips the restore.
					if (!selectedProfilePath.contains("Theme")) { // bypass theme profiles
						AppUtils.restorePreferences(thisActivity, Prefs.getSettingsPrefs(thisActivity), selectedProfilePath);
					}
					break;
				case 2:
					showRemoveDialog();
					break;
			}
		} else { // Profile tasks
			// Cancel sends BUTTON_NEGATIVE, which skips every task and only reloads.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (pendingAction == 1) { // Create profile
					String name = nameInput.getText().toString();
					if (!name.isEmpty()) {
						// The extension is appended, so typing "Work" writes "Work.xtended", which
						// reloadProfiles then lists as "Work".
						AppUtils.backupPreferences(thisActivity, Prefs.getSettingsPrefs(
								thisActivity), name + ".xtended");
					}
				} else if (pendingAction == 2) { // Rename profile
					String name = nameInput.getText().toString();
					if (!name.isEmpty()) {
						File mProfile = new File(selectedProfilePath);
						// The renamed file stays in the profile's own directory, e.g.
						// .../Old.xtended with input New becomes .../New.xtended.
						File nProfile = new File(mProfile.getParentFile(), name + ".xtended");
						mProfile.renameTo(nProfile);
					}
				} else if (pendingAction == 3) { // Remove profile
					File mProfile = new File(selectedProfilePath);
					mProfile.delete();
				} else { // Restore default
					// commit() writes synchronously, so all keys are gone before applyAllSettings
					// runs on the emptied preferences.
					Prefs.getSettingsPrefs(thisActivity).edit().clear().commit();
					SystemTweaks.applyAllSettings(thisActivity, true);
				}
			}
		}
		// Also runs right after a rename or remove dialog was opened from here; those dialogs need
		// only the selected fields, not the old entries.
		reloadProfiles();
		dialog.dismiss();
	}

    /**
     * Builds an empty screen in code rather than from XML, then fills it; the options menu is
     * enabled so onPrepareOptionsMenu can clear it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity thisActivity = getActivity();
    	super.onCreate(savedInstanceState);
		if (thisActivity != null) {
			setHasOptionsMenu(true);
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(thisActivity));
			reloadProfiles();
		}
    }

    /**
     * The two fixed entries open their own dialogs, and any other entry is treated as a profile
     * and opens the action list. The title is cast to String because profile titles are set from
     * strings. Returns true so the tap counts as handled.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    	if (preference == newProfilePref)
    		showBackupDialog();
    	else if (preference == defaultProfilePref)
    		showRestoreDefaultDialog();
    	else { // Profile dialog
    		selectedProfilePath = preference.getKey();
    		selectedProfileName = (String) preference.getTitle();
    		Activity thisActivity = getActivity();
    		new AlertDialog.Builder(thisActivity)
    			.setTitle(R.string.torvevan_settings_about_backup_restore)
    			.setItems(R.array.torvevan_settings_about_backup_restore, this)
    			.setIcon(R.drawable.torvevan_settings_about_backup_restore)
                .show();
    		// 0 tells onClick that which will be an item index, not a button code.
    		pendingAction = 0;
    	}
    	// Rebuilding here replaces newProfilePref and defaultProfilePref with new objects; the
    	// comparisons above have already run against the old ones.
    	reloadProfiles();
    	super.onPreferenceTreeClick(preferenceScreen, preference);
    	return true;
    }

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Removes every item so the host shows no actions on this screen.
		menu.clear();
		super.onPrepareOptionsMenu(menu);
	}

    @Override
    public void onResume() {
		// The host must be a ToolbarActivity or the casts below throw ClassCastException; the
		// reload picks up files changed while the screen was away.
		super.onResume();
		((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_about_backup_restore);
		((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_about_backup_restore);
		((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
		reloadProfiles();
    }

    @Override
    public void onStop() {
    	super.onStop();
    }
}
