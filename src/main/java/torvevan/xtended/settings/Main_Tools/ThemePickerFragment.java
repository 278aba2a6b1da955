/*
 * Preference screen that lists installed status bar theme packages and lets the user pick or
 * uninstall one. populateThemes scans installed apps for theme metadata, or for package names
 * containing systemui.theme, and rebuilds the list. It runs on create, on resume and after a
 * deletion reported by PackageDeleteObserver. A click stores the package in the static
 * selectedPackage and shows an options dialog that this fragment answers itself. The first option
 * pops the back stack with popRequested set, and the second uninstalls the package. A toolbar icon
 * opens the online image browser filtered to status bar themes.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.reflect.Method;
import java.util.List;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.Xtended_Online_Images;

import android.support.v7.app.AlertDialog;
import garvetia.ToolbarActivity;

public class ThemePickerFragment extends PreferenceFragment implements DialogInterface.OnClickListener {

    public static int themeCount;
    private MenuItem downloadMenuItem;

    /**
     * Package name of the last clicked entry, kept static so it outlives this fragment after the
     * back stack is popped. It is reset to null on every create.
     */
    public static String selectedPackage;
    /**
     * Set to true just before the fragment pops itself to report a pick, and reset to false on
     * create. This lets the screen underneath tell a pick apart from an ordinary back press.
     */
    public static boolean popRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is fetched before super.onCreate. When the fragment is not attached, it
        // returns right after the superclass call, without a menu or a preference screen.
        Activity context = getActivity();
        super.onCreate(savedInstanceState);
        if (context == null) {
            return;
        }

        setHasOptionsMenu(true);
        popRequested = false;
        // An empty screen is installed first because populateThemes reads getPreferenceScreen and
        // clears it.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(context));

        populateThemes();
        selectedPackage = null;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared on every prepare, so repeated calls never add the download item
        // twice.
        menu.clear();
        // The item's id is 0 and its title is empty. onOptionsItemSelected recognises it by
        // comparing references, not by its id.
        downloadMenuItem = menu.add(0, 0, 0, "");
        downloadMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        downloadMenuItem.setIcon(R.drawable.torvevan_xtended_download_menu);
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item == downloadMenuItem) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra("filter", "Statusbar Themes");
            intent.setClass(getActivity(), Xtended_Online_Images.class);
            // NEW_TASK together with CLEAR_TASK starts the image browser as the root of a fresh
            // task, so any task that activity already had is cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // The superclass is called even after the download item is handled. The result is whatever
        // the superclass returns, not a forced true.
        return super.onOptionsItemSelected(item);

    }
    /**
     * Rebuilds the list from scratch on each call. Packages whose metadata theme_type equals
     * Statusbar, in any letter case, are titled from theme_name or, failing that, the app label.
     * Their author comes from theme_author metadata. Packages without a theme_type are listed only
     * if their name contains systemui.theme, and their author comes from a string resource. A
     * package with any other theme_type is skipped. If nothing matches, a single hint entry is
     * added.
     */
    final void populateThemes() {
        Context context = getActivity();
        PreferenceScreen prefScreen = getPreferenceScreen();
        // Clearing first keeps entries from being duplicated, since this runs on create, on every
        // resume and after each deletion.
        prefScreen.removeAll();
        // With add-order off, every entry keeps the default order value, so the screen sorts
        // entries by title instead of by their position in the installed-apps list.
        prefScreen.setOrderingAsAdded(false);
        PackageManager pm = context.getPackageManager();
        // Metadata is needed for theme_type, theme_name and theme_author. Apps without a metadata
        // bundle fall through to the package-name check below.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        boolean foundStatusbar = false;
        ApplicationInfo packageInfo;

        for (int i = 0; i < packages.size(); i++) {
            packageInfo = packages.get(i);
            if (packageInfo != null) {
                if (packageInfo.metaData != null && packageInfo.metaData.get("theme_type") != null) {
                    if (packageInfo.metaData.get("theme_type").toString().equalsIgnoreCase("Statusbar")) {
                        Preference pref = new Preference(context);
                        pref.setKey(packageInfo.packageName);
                        pref.setSummary(packageInfo.metaData.get("theme_author") != null ? packageInfo.metaData.get("theme_author").toString() : "");
                        // Example: metadata theme_name of Dark Bar gives the title Dark Bar.
                        // Without it, the title is the app's label from the package manager.
                        pref.setTitle(packageInfo.metaData.get("theme_name") != null ? packageInfo.metaData.get("theme_name").toString() : packageInfo.loadLabel(pm));
                        pref.setIcon(AppUtils.getAppIcon(context, packageInfo.packageName));
                        prefScreen.addPreference(pref);
                        foundStatusbar = true;
                    }
                } else {
                    // also list packages whose name contains systemui.theme
                    if (packageInfo.packageName.contains("systemui.theme")) {

                        Preference pref = new Preference(context);
                        pref.setKey(packageInfo.packageName);
                        String nameSpace = "";
                        // The author string is read from the theme's own resources. If it is
                        // missing, or the resources cannot be loaded, the exception is dropped and
                        // the summary stays empty.
                        try {
                            Resources res = context.getPackageManager().getResourcesForApplication(packageInfo.packageName);
                            int resourceIdentifier = res.getIdentifier("theme_author", "string", packageInfo.packageName);
                            nameSpace = res.getString(resourceIdentifier);
                        } catch (Exception e) {
                        }
                        pref.setSummary(nameSpace);
                        pref.setTitle(packageInfo.loadLabel(pm));
                        pref.setIcon(AppUtils.getAppIcon(context, packageInfo.packageName));
                        prefScreen.addPreference(pref);
                        foundStatusbar = true;
                    }
                }
            }
        }

        // The hint entry appears only when no package matched. Its key is an empty string rather
        // than a package name.
        if (!foundStatusbar) {
            Preference pref = new Preference(context);
            pref.setKey("");
            pref.setTitle(R.string.torvevan_statusbar_theme_app);
            pref.setIcon(R.drawable.torvevan_settings_picker_alert);
            prefScreen.addPreference(pref);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescanning on resume picks up themes installed or removed while the fragment was hidden,
        // such as after returning from the system uninstall screen. The toolbar cast requires the
        // host activity to be a ToolbarActivity.
        populateThemes();
        ((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_xtended_icon);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_themepack_picker);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The key is the package name set in populateThemes, so a click records which theme the
        // dialog applies to. Returning true consumes the click.
        selectedPackage = preference.getKey();
        if (selectedPackage != null)
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.torvevan_settings_picker_options)
                    .setItems(R.array.torvevan_settings_picker_options, this)
                    .show();

        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen item in the options array. Index 0 picks the theme and
        // index 1 uninstalls it. Other values only dismiss the dialog.
        switch (which) {
            case 0:
                // The flag is set before popping, so the fragment underneath sees it together with
                // selectedPackage once it returns.
                popRequested = true;
                getFragmentManager().popBackStack();
                break;
            case 1:
                try {
                    PackageManager pm = getActivity().getPackageManager();
                    // The package manager's deletePackage is looked up by reflection because it is
                    // not part of the public API. When it succeeds, the observer rebuilds the list
                    // as soon as the deletion finishes.
                    Method deletePackage = pm.getClass().getMethod("deletePackage", String.class, IPackageDeleteObserver.class, int.class);
                    deletePackage.invoke(pm, selectedPackage, new PackageDeleteObserver(this), 2);

                } catch (Exception ex) {
                    // Any failure of the reflective call falls back to the system uninstall screen
                    // for the same package. The list is then refreshed by onResume when the user
                    // returns.
                    startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + selectedPackage)));
                }
                break;
            default:
                break;
        }
        // The dialog is dismissed after either choice, including indexes that do nothing.
        dialog.dismiss();

    }

}
