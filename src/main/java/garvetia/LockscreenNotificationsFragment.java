/*
 * Keeps a user-chosen list of app packages for custom lockscreen notifications, plus a screen-on
 * switch, in the settings preferences. The list is one string in which each package name is
 * followed by ';'. A pick from the app picker, opened by the floating button, is appended in
 * onActivityResult. Tapping an app row opens a confirm dialog whose OK button removes that
 * package. After every change, and on each create and resume, loadPreferences rebuilds the whole
 * screen from the XML resource and the stored string, and the button is set up again 500 ms after
 * each options-menu preparation.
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
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_Empty_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

/**
 * The fragment is its own dialog listener, so both buttons of the remove dialog come back to
 * onClick.
 */
public class LockscreenNotificationsFragment extends PreferenceFragment implements
        DialogInterface.OnClickListener {

    //Preferences
    private Xtended_Switch_Preference screenOnPref;

    //Dialog box
    private String selectedApp;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick is handled; on any other result the data intent is not read and
        // nothing is rebuilt.
        if (resultCode == Activity.RESULT_OK) {
            String app = data.getStringExtra("full");
            String apps = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_lockscreen_custom_notifications_apps", "");
            // The ';'-suffixed check keeps an exact entry from being added twice; for example,
            // "a.b;" plus a pick of "c.d" becomes "a.b;c.d;", and a second pick of "c.d" leaves it
            // unchanged.
            if (!apps.contains(app + ";"))
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_custom_notifications_apps", apps + app + ";").commit();
            loadPreferences();
        }
    }

    /**
     * The message is the remove text followed by the label of selectedApp, which must already be
     * set by the caller; both buttons route to onClick, which reads which button was pressed.
     */
    private void showRemoveDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.torvevan_settings_lockscreen_notifications_remove)
                .setMessage(
                        getString(R.string.torvevan_settings_lockscreen_notifications_remove_msg)
                                + AppUtils
                                .getAppLabel(getActivity(), selectedApp))
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .setIcon(R.drawable.torvevan_settings_lockscreen_notifications)
                .show();
    }

    /**
     * Rebuilds the screen from scratch, and it is the only place that assigns screenOnPref and the
     * app rows, so every handler that changes state calls it afterwards.
     */
    private void loadPreferences() {
        Activity activity = getActivity();

        // Clearing first keeps repeated calls from stacking copies of the XML items and the app
        // rows.
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.torvevan_settings_lockscreen_notifications);

        screenOnPref = (Xtended_Switch_Preference) findPreference("screenon");
        screenOnPref.setChecked(Prefs.getSettingsPrefs(activity).getBoolean("torvevan_settings_lockscreen_screenon_notifications", false));

        // Any exception while building the app rows is swallowed, so the screen keeps whatever had
        // been added before it.
        try {
            /*
             * Apps
             */
            String storedString = Prefs.getSettingsPrefs(activity).getString(
                    "torvevan_settings_lockscreen_custom_notifications_apps", "");
            // With nothing stored, the category shows a single placeholder preference instead of
            // app rows.
            if (!storedString.isEmpty()) {
                // Split the names by ";" delimiter
                String[] apps = storedString.split(";");
                // Sort them ignoring case
                Arrays.sort(apps, String.CASE_INSENSITIVE_ORDER);
                // Add the installed ones to the preference group
                for (String app : apps) {
                    // Packages that are no longer installed stay in the stored string but get no
                    // row.
                    if (AppUtils.isPackageInstalled(activity, app)) {
                        Preference pref = new Preference(activity);
                        pref.setIcon(AppUtils.getAppIcon(activity, app));
                        // The key holds the package name, which onPreferenceTreeClick reads back
                        // as selectedApp.
                        pref.setKey(app);
                        pref.setTitle(AppUtils.getAppLabel(activity, app));
                        ((PreferenceGroup) findPreference("category_apps"))
                                .addPreference(pref);
                    }
                }
            } else
                ((PreferenceGroup) findPreference("category_apps"))
                        .addPreference(new Xtended_Empty_Preference(activity));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // OK removes every occurrence of the package with its ';'; for example, "a.b;c.d;" minus
        // "c.d" becomes "a.b;". Cancel changes nothing, but both paths rebuild the screen and
        // dismiss the dialog.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                String apps = Prefs.getSettingsPrefs(getActivity()).getString(
                        "torvevan_settings_lockscreen_custom_notifications_apps", "");
                if (!apps.isEmpty() && apps.contains(selectedApp + ";")) {
                    Prefs.getSettingsPrefs(getActivity())
                            .edit()
                            .putString("torvevan_settings_lockscreen_custom_notifications_apps",
                                    apps.replace(selectedApp + ";", ""))
                            .commit();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
        loadPreferences();
        dialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is read before super.onCreate; when it is null, no screen is created or
        // loaded.
        Activity activity = getActivity();
        super.onCreate(savedInstanceState);

        if (activity != null) {
            setHasOptionsMenu(true);

            // An empty screen is installed first because loadPreferences calls removeAll on
            // getPreferenceScreen, which needs one to exist.
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(
                    activity));
            loadPreferences();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        // The switch state is saved from isChecked; any other clicked preference is treated as a
        // removal request for the package in its key.
        if (preference == screenOnPref) {
            Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_lockscreen_screenon_notifications", screenOnPref.isChecked()).commit();
        } else {
            selectedApp = preference.getKey();
            showRemoveDialog();
        }
        // The rebuild replaces screenOnPref with a fresh instance that reads the value just saved,
        // and the method always reports the click as handled.
        loadPreferences();
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing leaves this screen with no menu items of its own.
        menu.clear();

        FloatingActionButton fab = Main.getPrimaryFab();
        if (fab != null) {
            // The setup is posted 500 ms later and receives this fragment, so the runnable can
            // reach its view and start the picker from it.
            fab.postDelayed(new FabSetupRunnable3(this, fab), 500);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // The host activity is cast to ToolbarActivity to set the bar's icon and title and to
        // clear the subtitle.
        super.onResume();
        ((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(
                R.drawable.torvevan_settings_lockscreen_notifications);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(
                R.string.torvevan_settings_lockscreen_notifications);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle(null);
        // Reloading on resume reflects changes made while away; for example, an app uninstalled in
        // the meantime drops out of the list.
        loadPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
