/*
 * Lets the user assign an action to each of eight lockscreen gestures and stores each choice as an
 * integer index in the shared settings preferences. A list choice of 3 or 4 opens App_Picker to
 * choose an app package or a shortcut. The picked string comes back through onActivityResult and
 * is saved beside the index. Every path ends in refreshSummaries, which rebuilds each list's
 * selection and summary from those stored keys rather than from the ListPreference's own value. On
 * API 21 and later, two of the gesture lists are taken off the screen.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Activities.App_Picker;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

/**
 * Serves as both the preference screen and the change listener for all eight gesture lists, so
 * onPreferenceChange tells them apart by reference comparison against the fields.
 */
public class LockscreenGesturesFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * The five "m" lists share a 23-entry value array and the "mtap", "mleft", "mright", "mdown"
     * and "mup" settings keys. Request codes 0 to 4 pick packages for them and 8 to 12 pick
     * shortcuts.
     */
    private ListPreference mTapGesturePref;
    private ListPreference mLeftGesturePref;
    private ListPreference mRightGesturePref;
    private ListPreference mDownGesturePref;
    private ListPreference mUpGesturePref;
    /**
     * The three "g" lists use an 18-entry value array and the "tap", "left" and "right" keys.
     * Their request codes are 5 to 7 for packages and 13 to 15 for shortcuts.
     */
    private ListPreference gTapGesturePref;
    private ListPreference gLeftGesturePref;
    private ListPreference gRightGesturePref;

    /**
     * Only detaches the two lists from the screen. The fields still point at them, so
     * refreshSummaries and onPreferenceChange keep working on them even though they are no longer
     * shown.
     */
    private void hideLeftRightPreferences(){
        if (Build.VERSION.SDK_INT >= 21) {
            // Assumes the inflated XML has a group with key "main_category" that holds the gLeft
            // and gRight lists. It runs on every refresh, so the removal is repeated each time
            // summaries are rebuilt.
            PreferenceGroup preferenceScreen_main = (PreferenceGroup) findPreference("main_category");
            preferenceScreen_main.removePreference(gLeftGesturePref);
            preferenceScreen_main.removePreference(gRightGesturePref);
        }
    }

    /**
     * Replaces the summary with the app's label when key holds a package name that is still
     * installed. With an empty value or an uninstalled package, the summary set earlier from the
     * list entry stays.
     */
    private void updatePackageSummary(ListPreference pref, String key) {
        Activity activity = getActivity();
        String settingAsPackage = Prefs.getSettingsPrefs(getActivity()).getString(key, "");
        // An empty string is the "no package chosen" state, and onPreferenceChange and
        // onActivityResult write it when another action is picked. The default "" covers a key
        // that was never written.
        if (!settingAsPackage.isEmpty()) {
            if (AppUtils.isPackageInstalled(activity, settingAsPackage)) {
                pref.setSummary(AppUtils.getAppLabel(activity, settingAsPackage));
            }
        }
    }

    /**
     * Restores each list from its stored integer, with a default of index 1, and then layers
     * summaries in a fixed order: entry text first, then the package label, then the shortcut
     * label. The last non-empty source wins. The writes in this class keep at most one of package
     * and shortcut non-empty per gesture.
     */
    private void refreshSummaries() {

        //mTapGesture
        mTapGesturePref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_lockscreen_gestures_mtap", 1));
        // getEntry reflects the index just set, so the summary shows the stored action even if the
        // ListPreference's own persisted value differs.
        mTapGesturePref.setSummary(mTapGesturePref.getEntry());
        // The package summary is applied before the shortcut summary. If both strings were somehow
        // non-empty, the shortcut label would be the one shown.
        updatePackageSummary(mTapGesturePref, "torvevan_settings_lockscreen_gestures_mtap_package");
        updateShortcutSummary(mTapGesturePref, "torvevan_settings_lockscreen_gestures_mtap_shortcut");

        //mLeftGesture
        mLeftGesturePref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_lockscreen_gestures_mleft", 1));
        mLeftGesturePref.setSummary(mLeftGesturePref.getEntry());
        updatePackageSummary(mLeftGesturePref, "torvevan_settings_lockscreen_gestures_mleft_package");
        updateShortcutSummary(mLeftGesturePref, "torvevan_settings_lockscreen_gestures_mleft_shortcut");

        //mRightGesture
        mRightGesturePref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_lockscreen_gestures_mright", 1));
        mRightGesturePref.setSummary(mRightGesturePref.getEntry());
        updatePackageSummary(mRightGesturePref, "torvevan_settings_lockscreen_gestures_mright_package");
        updateShortcutSummary(mRightGesturePref, "torvevan_settings_lockscreen_gestures_mright_shortcut");

        //mDownGesture
        mDownGesturePref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_lockscreen_gestures_mdown", 1));
        mDownGesturePref.setSummary(mDownGesturePref.getEntry());
        updatePackageSummary(mDownGesturePref, "torvevan_settings_lockscreen_gestures_mdown_package");
        updateShortcutSummary(mDownGesturePref, "torvevan_settings_lockscreen_gestures_mdown_shortcut");

        //mUpGesture
        mUpGesturePref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_lockscreen_gestures_mup", 1));
        mUpGesturePref.setSummary(mUpGesturePref.getEntry());
        updatePackageSummary(mUpGesturePref, "torvevan_settings_lockscreen_gestures_mup_package");
        updateShortcutSummary(mUpGesturePref, "torvevan_settings_lockscreen_gestures_mup_shortcut");

        //gTapGesture
        gTapGesturePref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_lockscreen_gestures_tap", 1));
        gTapGesturePref.setSummary(gTapGesturePref.getEntry());
        updatePackageSummary(gTapGesturePref, "torvevan_settings_lockscreen_gestures_tap_package");
        updateShortcutSummary(gTapGesturePref, "torvevan_settings_lockscreen_gestures_tap_shortcut");

        //gLeftGesture
        gLeftGesturePref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_lockscreen_gestures_left", 1));
        gLeftGesturePref.setSummary(gLeftGesturePref.getEntry());
        updatePackageSummary(gLeftGesturePref, "torvevan_settings_lockscreen_gestures_left_package");
        updateShortcutSummary(gLeftGesturePref, "torvevan_settings_lockscreen_gestures_left_shortcut");

        //gRightGesture
        gRightGesturePref.setValueIndex(Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_lockscreen_gestures_right", 1));
        gRightGesturePref.setSummary(gRightGesturePref.getEntry());
        updatePackageSummary(gRightGesturePref, "torvevan_settings_lockscreen_gestures_right_package");
        updateShortcutSummary(gRightGesturePref, "torvevan_settings_lockscreen_gestures_right_shortcut");

        // Runs after every list has been refreshed. On API 21 and later the gLeft and gRight lists
        // still get their values updated but are not visible.
        hideLeftRightPreferences();
    }

    /**
     * Unlike the package check, this does not test whether the target still exists. Any non-empty
     * stored shortcut string is handed to AppUtils.getShortcutLabel, and the result becomes the
     * summary.
     */
    private void updateShortcutSummary(ListPreference pref, String key) {
        Activity activity = getActivity();
        String settingAsShortcut = Prefs.getSettingsPrefs(getActivity()).getString(key, "");
        if (!settingAsShortcut.isEmpty()) {
            pref.setSummary(AppUtils.getShortcutLabel(activity, settingAsShortcut));
        }
    }

    /**
     * Receives the pick started in onPreferenceChange. The request code names both the gesture and
     * the pick kind: codes 0 to 7 are packages and codes 8 to 15 are shortcuts, in the order mtap,
     * mleft, mright, mdown, mup, tap, left, right.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String componentName = null;
        // On a cancelled or failed pick nothing is written, so the earlier index, package and
        // shortcut stay stored. The refresh at the end then puts the list back to that stored
        // choice.
        if (resultCode == Activity.RESULT_OK) {
            // App_Picker is expected to return its choice in the "full" string extra, and that
            // value is saved as it arrives.
            componentName = data.getStringExtra("full");
            switch (requestCode) {
                // A package pick stores the string, forces the index to 3 (the "app" entry), and
                // clears the shortcut so the shortcut summary no longer overrides the app label.
                // For example, code 2 writes "..._mright_package", sets "..._mright" to 3, and
                // empties "..._mright_shortcut".
                case 0: //mTapGesture Package
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mtap_package", componentName).commit();
                    // Each put is committed through its own editor, so the three writes are saved
                    // one after another rather than as a single atomic edit.
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mtap", 3).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mtap_shortcut", "").commit();
                    break;
                case 1: //mLeftGesture Package
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mleft_package", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mleft", 3).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mleft_shortcut", "").commit();
                    break;
                case 2: //mRightGesture Package
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mright_package", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mright", 3).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mright_shortcut", "").commit();
                    break;
                case 3: //mDownGesture Package
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mdown_package", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mdown", 3).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mdown_shortcut", "").commit();
                    break;
                case 4: //mUpGesture Package
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mup_package", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mup", 3).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mup_shortcut", "").commit();
                    break;
                // Codes 5 to 7 do the same for the "g" gestures and write the unprefixed "tap",
                // "left" and "right" keys.
                case 5: //gTapGesture Package
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_tap_package", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_tap", 3).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_tap_shortcut", "").commit();
                    break;
                case 6: //gLeftGesture Package
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_left_package", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_left", 3).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_left_shortcut", "").commit();
                    break;
                case 7: //gRightGesture Package
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_right_package", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_right", 3).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_right_shortcut", "").commit();
                    break;
                // A shortcut pick mirrors the package case: it stores the string under the
                // shortcut key, sets the index to 4, and clears the package key. Code 8 is always
                // 0 plus 8, which is the same offset onPreferenceChange adds when choosing the
                // code.
                case 8: //mTapGesture Shortcut
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mtap_shortcut", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mtap", 4).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mtap_package", "").commit();
                    break;
                case 9: //mLeftGesture Shortcut
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mleft_shortcut", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mleft", 4).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mleft_package", "").commit();
                    break;
                case 10: //mRightGesture Shortcut
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mright_shortcut", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mright", 4).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mright_package", "").commit();
                    break;
                case 11: //mDownGesture Shortcut
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mdown_shortcut", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mdown", 4).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mdown_package", "").commit();
                    break;
                case 12: //mUpGesture Shortcut
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mup_shortcut", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mup", 4).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mup_package", "").commit();
                    break;
                case 13: //gTapGesture Shortcut
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_tap_shortcut", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_tap", 4).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_tap_package", "").commit();
                    break;
                case 14: //gLeftGesture Shortcut
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_left_shortcut", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_left", 4).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_left_package", "").commit();
                    break;
                case 15: //gRightGesture Shortcut
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_right_shortcut", componentName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_right", 4).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_right_package", "").commit();
                    break;
            }
        }
        // Runs whatever the result code, so the lists and summaries always show what is stored
        // after the picker closes.
        refreshSummaries();
    }

    /**
     * Builds the screen from XML, looks up each list by key, registers this fragment as its
     * listener, and replaces its entry values with the index strings, then draws the stored state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is read before super.onCreate and checked after it. When there is no
        // activity, nothing is inflated and every list field stays null.
        Activity activity = getActivity();

        super.onCreate(savedInstanceState);
        if (activity == null) return;

        addPreferencesFromResource(R.xml.torvevan_settings_lockscreen_gestures);

        // The values are the indexes written as strings, so the value reported to
        // onPreferenceChange parses back to the chosen index. This array has 23 values, 0 through
        // 22, which the "m" lists' entries in the XML have to match.
        String[] mValues = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22"};
        // The "g" lists get 18 values, 0 through 17, so their entries in the XML have to stay
        // within that count.
        String[] gValues = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17"};

        // The key has to name a ListPreference in the XML. Any other preference type fails this
        // cast, and a missing key returns null, which the next call then dereferences.
        mTapGesturePref = (ListPreference) findPreference("mtap");
        mTapGesturePref.setOnPreferenceChangeListener(this);
        mTapGesturePref.setEntryValues(mValues);

        mLeftGesturePref = (ListPreference) findPreference("mleft");
        mLeftGesturePref.setOnPreferenceChangeListener(this);
        mLeftGesturePref.setEntryValues(mValues);

        mRightGesturePref = (ListPreference) findPreference("mright");
        mRightGesturePref.setOnPreferenceChangeListener(this);
        mRightGesturePref.setEntryValues(mValues);

        mDownGesturePref = (ListPreference) findPreference("mdown");
        mDownGesturePref.setOnPreferenceChangeListener(this);
        mDownGesturePref.setEntryValues(mValues);

        mUpGesturePref = (ListPreference) findPreference("mup");
        mUpGesturePref.setOnPreferenceChangeListener(this);
        mUpGesturePref.setEntryValues(mValues);

        gTapGesturePref = (ListPreference) findPreference("gtap");
        gTapGesturePref.setOnPreferenceChangeListener(this);
        gTapGesturePref.setEntryValues(gValues);

        gLeftGesturePref = (ListPreference) findPreference("gleft");
        gLeftGesturePref.setOnPreferenceChangeListener(this);
        gLeftGesturePref.setEntryValues(gValues);

        gRightGesturePref = (ListPreference) findPreference("gright");
        gRightGesturePref.setOnPreferenceChangeListener(this);
        gRightGesturePref.setEntryValues(gValues);

        // The refresh here sets each list to its stored index, which overrides whatever value the
        // ListPreference had saved under its own key.
        refreshSummaries();
    }

    /**
     * Turns a list selection into either a direct store or a picker launch. Index 3 requests an
     * app package and index 4 requests a shortcut. Any other index is saved at once and the
     * package and shortcut strings are cleared.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is one of the entry-value strings set in onCreate, so it parses to the selected
        // index. For example, choosing the fourth entry gives "3", which becomes 3.
        int val = Integer.parseInt(newValue.toString());
        // Holds the request code for App_Picker. Each gesture gets its own code, so
        // onActivityResult knows which keys to write.
        int title = -1;
        // Cleared when the value is stored directly instead of picking an app or shortcut
        boolean openPicker = true;

        if (preference == mTapGesturePref) {
            switch (val) {
                // Choosing 3 does not store anything yet. The index 3 and the package are written
                // only when the picker returns RESULT_OK.
                case 3:
                    title = 0;
                    break;
                case 4:
                    title = 8;
                    break;
                // For any other index the three committed writes replace the action and empty both
                // strings. That keeps an old app or shortcut label from overriding the new
                // summary.
                default:
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mtap", val).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mtap_package", "").commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mtap_shortcut", "").commit();
                    openPicker = false;
                    break;
            }
        } else if (preference == mLeftGesturePref) {
            switch (val) {
                case 3:
                    title = 1;
                    break;
                case 4:
                    title = 9;
                    break;
                default:
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mleft", val).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mleft_package", "").commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mleft_shortcut", "").commit();
                    openPicker = false;
                    break;
            }
        } else if (preference == mRightGesturePref) {
            switch (val) {
                case 3:
                    title = 2;
                    break;
                case 4:
                    title = 10;
                    break;
                default:
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mright", val).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mright_package", "").commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mright_shortcut", "").commit();
                    openPicker = false;
                    break;
            }
        } else if (preference == mDownGesturePref) {
            switch (val) {
                case 3:
                    title = 3;
                    break;
                case 4:
                    title = 11;
                    break;
                default:
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mdown", val).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mdown_package", "").commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mdown_shortcut", "").commit();
                    openPicker = false;
                    break;
            }
        } else if (preference == mUpGesturePref) {
            switch (val) {
                case 3:
                    title = 4;
                    break;
                case 4:
                    title = 12;
                    break;
                default:
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_mup", val).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mup_package", "").commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_mup_shortcut", "").commit();
                    openPicker = false;
                    break;
            }
        } else if (preference == gTapGesturePref) {
            switch (val) {
                case 3:
                    title = 5;
                    break;
                case 4:
                    title = 13;
                    break;
                default:
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_tap", val).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_tap_package", "").commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_tap_shortcut", "").commit();
                    openPicker = false;
                    break;
            }
        } else if (preference == gLeftGesturePref) {
            switch (val) {
                case 3:
                    title = 6;
                    break;
                case 4:
                    title = 14;
                    break;
                default:
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_left", val).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_left_package", "").commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_left_shortcut", "").commit();
                    openPicker = false;
                    break;
            }
        } else if (preference == gRightGesturePref) {
            switch (val) {
                case 3:
                    title = 7;
                    break;
                case 4:
                    title = 15;
                    break;
                default:
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_lockscreen_gestures_right", val).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_right_package", "").commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_lockscreen_gestures_right_shortcut", "").commit();
                    openPicker = false;
                    break;
            }
        }

        // openPicker stays true only when a branch chose 3 or 4. A preference that matches no
        // field would also leave it true with a code of -1, so every registered list needs its own
        // branch here.
        if (openPicker) {
            Intent intent = new Intent(getActivity(), App_Picker.class);

            //Identify SHORTCUT vs PACKAGE
            if (title > 7) {
                // Codes 8 to 15 are the shortcut requests, so the threshold of 7 divides the
                // shortcut picks from the package picks for all eight gestures.
                intent.putExtra("shortcut", true);
            }

            // The request code is what onActivityResult switches on. Its numbering has to stay in
            // step with the cases there.
            startActivityForResult(intent, title);
        }

        // Runs before the picker returns. When a picker was opened, this puts the list back to the
        // previously stored index until onActivityResult stores the new one and refreshes again.
        refreshSummaries();

        // Returning true lets the ListPreference persist newValue under its own key, but summaries
        // are rebuilt from the "torvevan_settings_lockscreen_gestures_*" ints, so after a cancelled
        // pick the list shows the stored choice again on the next refresh.
        return true;
    }

    /**
     * Lets the base class handle the click and then reports it as not consumed, whatever the base
     * class returned.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return false;
    }

    /**
     * Assumes the host activity is a ToolbarActivity. It sets the screen's icon and title and
     * clears any subtitle left by another screen.
     */
    @Override
    public void onResume() {
        ((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_lockscreen_gestures);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_lockscreen_gestures);
        ((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);

        // Rebuilds the summaries on each return to the screen. That way app labels disappear once
        // a stored package is no longer installed, and values changed elsewhere in the stored
        // settings show up.
        refreshSummaries();

        // The base onResume is called only after the action bar and summaries have been updated.
        super.onResume();
    }

    /**
     * Adds nothing to the base class's stop handling.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
