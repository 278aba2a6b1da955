/*
 * Builds an About screen entirely in code as a list of preference rows: a banner, a version row,
 * links to the changelog, the store page and a community page, rows that open the backup and
 * bug-report screens, and a switch for the update method. Taps reach onPreferenceTreeClick, which
 * finds the tapped row by comparing it by reference with the fields filled in onCreate, so those
 * fields must exist before any click arrives. The switch mirrors the boolean "update_method" in
 * the app preferences. loadUpdateMode re-reads it on create, on resume and after every tap, and a
 * tap on the switch writes its state back.
 */
package garvetia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_Image_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.OnlineDownloader;

/**
 * The Main class of the Fragment for "About : Application"
 * Holds all of the main Code and Logic inside.
 */

public class AboutFragment extends PreferenceFragment {

    /**
     * Rows are kept as fields so onPreferenceTreeClick can identify the tapped row by reference.
     * All of them stay null if onCreate found no attached activity.
     */
    private Preference versionPreference;
    private Preference changelogPreference;
    private Preference marketPreference;
    private Preference gplusPreference;
    private Preference backupRestorePreference;
    private Preference bugReportsPreference;
    /**
     * Its checked state is always overwritten from the stored "update_method" value by
     * loadUpdateMode, so the stored value decides what the switch shows.
     */
    private Xtended_Switch_Preference updateModePreference;

    /**
     * Adds the banner image row and attaches the tap counter behind the hidden video. It must run
     * after setPreferenceScreen in onCreate, because it adds to the current preference screen.
     */
    private void addBannerPreference() {

        // Gather Resource
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        Activity context = getActivity();

        // Add banner image
        Xtended_Image_Preference aboutPreference2 = new Xtended_Image_Preference(context, false);
        aboutPreference2.setIcon(CompatHelper.getDrawable2(context, R.drawable.torvevan_banner_xtended));
        // Rows added later get increasing orders starting from zero in the order they are added,
        // so order -2 keeps the banner at the top.
        aboutPreference2.setOrder(-2);
        preferenceScreen.addPreference(aboutPreference2);
        // Each banner gets its own listener instance, so the tap count lives as long as this row
        // does.
        aboutPreference2.setOnPreferenceClickListener(new EasterEggClickListener(this, context));
    }

    /**
     * Copies the stored update mode into the switch. It requires updateModePreference to exist,
     * and onCreate creates it only when an activity is attached.
     */
    private void loadUpdateMode() {

        // Prepare Pref Holder
        boolean updateMode;
        // The default is true on API 23 (M) and later and false before that. For example, on API
        // 22 with nothing stored, the switch shows unchecked.
        boolean defaultUpdateMethod = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        // Default depends on the API level
        if (defaultUpdateMethod) {
            updateMode = true;
        } else {
            updateMode = false;
        }

        // Collect preference
        SharedPreferences appPrefs = Prefs.getAppPrefs(getActivity());
        // A stored value always wins over the API-level default.
        updateMode = appPrefs.getBoolean("update_method", updateMode);

        // Set
        updateModePreference.setChecked(updateMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Gather Resources
        Activity context = getActivity();
        // The activity is read before super.onCreate. If it is null, no rows are built and every
        // row field stays null.
        super.onCreate(savedInstanceState);

        if (context != null) {

            // Menu
            setHasOptionsMenu(true);

            AppUtils.startBackgroundSetup(getActivity());

            // Load Preferences
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(context));

            // Banner
            addBannerPreference();

            // Version Information
            versionPreference = new Preference(context);
            versionPreference.setTitle(R.string.torvevan_settings_about_app_current);
            try {
                // Package info is fetched twice, once for the name and once for the code. Either
                // call can throw NameNotFoundException, which leaves the version row without a
                // summary.
                String internalVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                int internalBuild = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                // The summary is the versionName followed by the build label and code in
                // parentheses. For example, versionName 2.1 and versionCode 45 give "2.1 (<build
                // label> : 45)".
                String internalStringBuilder = internalVersion + " (" + getActivity().getString(R.string.torvevan_settings_about_version_build) + " : " + String.valueOf(internalBuild) + ")";
                versionPreference.setSummary(internalStringBuilder);

                // Build flavour suffix
                if (AppUtils.isNonSense()) {
                    versionPreference.setSummary(versionPreference.getSummary() + " GPE");
                } else {
                    versionPreference.setSummary(versionPreference.getSummary() + " HTC");
                }

            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // The row is added even when the package lookup failed, and then shows only its title.
            getPreferenceScreen().addPreference(versionPreference);

            // Changelog Access
            changelogPreference = new Preference(context);
            changelogPreference.setTitle(R.string.torvevan_settings_about_app_changelog);
            changelogPreference.setSummary(R.string.torvevan_settings_about_app_changelog_summary);
            changelogPreference.setIcon(R.drawable.torvevan_settings_about_app_changelog);
            getPreferenceScreen().addPreference(changelogPreference);

            // Market Access
            marketPreference = new Preference(context);
            marketPreference.setTitle(R.string.torvevan_settings_about_app_market);
            marketPreference.setSummary(R.string.torvevan_settings_about_app_market_summary);
            marketPreference.setIcon(R.drawable.torvevan_settings_about_app_market);
            getPreferenceScreen().addPreference(marketPreference);

            // GPlus Access
            gplusPreference = new Preference(context);
            gplusPreference.setTitle(R.string.torvevan_settings_about_app_gplus);
            gplusPreference.setSummary(R.string.torvevan_settings_about_app_gplus_summary);
            gplusPreference.setIcon(R.drawable.torvevan_settings_about_app_gplus);
            getPreferenceScreen().addPreference(gplusPreference);

            // Backup and Restore
            backupRestorePreference = new Preference(context);
            backupRestorePreference.setTitle(R.string.torvevan_settings_about_backup_restore);
            backupRestorePreference.setIcon(R.drawable.torvevan_settings_about_backup_restore);
            getPreferenceScreen().addPreference(backupRestorePreference);

            // Bug Reports
            bugReportsPreference = new Preference(context);
            bugReportsPreference.setTitle(R.string.torvevan_settings_bug_reports);
            bugReportsPreference.setSummary(R.string.torvevan_settings_bug_reports_summary);
            bugReportsPreference.setIcon(R.drawable.torvevan_settings_bug_reports);
            getPreferenceScreen().addPreference(bugReportsPreference);

            // Update Method
            updateModePreference = new Xtended_Switch_Preference(context);
            updateModePreference.setTitle(R.string.torvevan_settings_about_app_update_mode);
            updateModePreference.setSummary(R.string.torvevan_settings_about_app_update_mode_summary);
            // No key is set on the switch here. Its stored value is written in
            // onPreferenceTreeClick instead.
            getPreferenceScreen().addPreference(updateModePreference);

            // Load Update Method
            loadUpdateMode();
        }
    }

    /**
     * Matches the tapped row by identity against the row fields. Every known row returns true and
     * any other row returns false. super is called and the switch is reloaded after every tap,
     * whether handled or not.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // Prepare Returns
        boolean returnValue = false;

        // Actions
        if (preference == versionPreference) {
            // The version row does nothing, but the tap still counts as handled.
            returnValue = true;
        } else if (preference == changelogPreference) {

            // With no connection, the request is skipped and a short snackbar is shown in
            // Main.contentLayout instead.
            if (AppUtils.isNetworkConnected(getActivity())) {
                // The handler is bound to the main looper, so the downloader's result messages
                // reach ChangelogHandler on the UI thread, where it can show a dialog.
                OnlineDownloader onlineDownloader = new OnlineDownloader(getActivity(), new ChangelogHandler(this, getActivity().getMainLooper()));
                onlineDownloader.queryServer("&changelog=", "get", null, true);
            } else {
                Snackbar.make(Main.contentLayout, R.string.torvevan_settings_require_connection, Snackbar.LENGTH_SHORT).show();
            }

            returnValue = true;
        } else if (preference == marketPreference) {
            try {
                // If no app handles the store URI, the ActivityNotFoundException is swallowed and
                // the tap does nothing visible.
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=torvevan.xtended.settings"));
                startActivity(marketIntent);
            } catch (ActivityNotFoundException ignored) {
                // No store app available
            }

            returnValue = true;
        } else if (preference == gplusPreference) {

            try {
                // This first targets the named app component directly. If that component is not
                // installed, the catch opens the same community as a web page.
                Intent gplusIntent = new Intent("android.intent.action.VIEW");
                gplusIntent.setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity");
                gplusIntent.putExtra("customAppUri", "100000000000000000000");
                startActivity(gplusIntent);
            } catch (ActivityNotFoundException e) {
                Intent gplusOutIntent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://plus.google.com/communities/100000000000000000000"));
                startActivity(gplusOutIntent2);
            }

            returnValue = true;
        } else if (preference == backupRestorePreference) {
            // Replaces the content of container id 1 and adds the transaction to the back stack,
            // so Back returns to this screen.
            getFragmentManager().beginTransaction().replace(1, new BackupRestoreFragment()).addToBackStack(null).commit();

            returnValue = true;
        } else if (preference == bugReportsPreference) {
            // Uses the same container and back-stack behaviour as the backup row.
            getFragmentManager().beginTransaction().replace(1, new BugReportsFragment()).addToBackStack(null).commit();

            returnValue = true;
        } else if (preference == updateModePreference) {
            SharedPreferences appPrefs = Prefs.getAppPrefs(getActivity());
            // commit updates the in-memory preferences before it returns, so the loadUpdateMode
            // call below reads the value just written.
            appPrefs.edit().putBoolean("update_method", updateModePreference.isChecked()).commit();

            returnValue = true;
        }

        // Update
        loadUpdateMode();

        // Default
        super.onPreferenceTreeClick(preferenceScreen, preference);

        return returnValue;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Clears any items left by other screens, then adds only the tab animation entries.
        menu.clear();

        // Tab animations of Main's pager
        TabAnimationMenu.addAnimationMenu(getActivity(), menu);

        // Super
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is offered to TabAnimationMenu before the default handling, and its
        // return value is ignored.
        TabAnimationMenu.onAnimationSelected(getActivity(), item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Each time the screen shows, the action bar gets this screen's icon and title and no
        // subtitle. The host must be a ToolbarActivity for the cast to succeed, and a null action
        // bar is skipped.
        super.onResume();

        // ActionBar
        ActionBarCompat actionBar = ((ToolbarActivity) getActivity()).getActionBarCompat();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.torvevan_settings_about_app);
            actionBar.setTitle(R.string.torvevan_settings_about_app);
            actionBar.setSubtitle(null);
        }

        // Update
        loadUpdateMode();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
