/*
 * Edits the app's colour settings through a screen of colour pickers loaded from XML, with a
 * master switch in the toolbar. Each picker change is parsed as an int and saved under its own
 * storage key, and refreshColours then reloads every picker from storage. refreshColours also
 * enables or disables the whole screen to match the switch. The switch's listeners retint it and
 * save its state, and refreshColours runs at creation, after each change and on resume.
 */
package garvetia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class ColourSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Built in code in onCreate and shown as the only toolbar action; its checked state enables or
     * disables the whole screen and is saved as use_colours by ColourSwitchClickListener.
     */
    SwitchCompat masterSwitch;


    /** Misc colour pickers **/
    private Xtended_ColourPicker_Preference pickerPref;
    private Xtended_ColourPicker_Preference filePickerPref;
    private Xtended_ColourPicker_Preference mainPref;
    private Xtended_ColourPicker_Preference onlinePref;
    private Xtended_ColourPicker_Preference soundPref;
    private Xtended_ColourPicker_Preference bugReportPref;

    /** Rearrange Tab Colour Pickers **/
    private Xtended_ColourPicker_Preference apmPref;
    private Xtended_ColourPicker_Preference sensePref;
    private Xtended_ColourPicker_Preference htcPref;
    private Xtended_ColourPicker_Preference tilePref;
    private Xtended_ColourPicker_Preference minorPref;

    /** Picker Colour Pickers **/
    private Xtended_ColourPicker_Preference imagesPref;
    private Xtended_ColourPicker_Preference appIconsPref;

    /**
     * Every picker and masterSwitch must be assigned before this runs, as onCreate does before
     * calling it. Each picker gets its theme default and its stored value, which falls back to
     * that default when the key is absent.
     */
    final void refreshColours() {

        // Storage keys differ from the XML keys used in onCreate, e.g. the picker found as main is
        // stored under Main and bugs under BugReport.
        SharedPreferences preferences = Prefs.getAppPrefs(getActivity());

        mainPref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark));
        // If Main was never stored, getInt returns the dark holo green, so the preview equals the
        // default.
        mainPref.setColour(preferences.getInt("Main", CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark)));

        onlinePref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_blue_dark));
        onlinePref.setColour(preferences.getInt("Online", CompatHelper.getColor2(getActivity(), android.R.color.holo_blue_dark)));

        soundPref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_red_dark));
        soundPref.setColour(preferences.getInt("Sound", CompatHelper.getColor2(getActivity(), android.R.color.holo_red_dark)));

        bugReportPref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_purple));
        bugReportPref.setColour(preferences.getInt("BugReport", CompatHelper.getColor2(getActivity(), android.R.color.holo_purple)));

        pickerPref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_dark));
        pickerPref.setColour(preferences.getInt("App_Picker", CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_dark)));

        // The app and file pickers share the orange default but keep separate keys.
        filePickerPref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_dark));
        filePickerPref.setColour(preferences.getInt("File_Picker", CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_dark)));

        /* So we can show a visual representation of the colour. */
        apmPref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark));
        apmPref.setColour(preferences.getInt("RearrangeAPM", CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark)));
        sensePref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_blue_dark));
        sensePref.setColour(preferences.getInt("RearrangeSense", CompatHelper.getColor2(getActivity(), android.R.color.holo_blue_dark)));
        htcPref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_red_dark));
        htcPref.setColour(preferences.getInt("RearrangeLISTEQS", CompatHelper.getColor2(getActivity(), android.R.color.holo_red_dark)));
        tilePref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_purple));
        tilePref.setColour(preferences.getInt("RearrangeTile", CompatHelper.getColor2(getActivity(), android.R.color.holo_purple)));
        minorPref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_dark));
        minorPref.setColour(preferences.getInt("RearrangeMinor", CompatHelper.getColor2(getActivity(), android.R.color.holo_orange_dark)));

        imagesPref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark));
        imagesPref.setColour(preferences.getInt("Xtended_Online_Images", CompatHelper.getColor2(getActivity(), android.R.color.holo_green_dark)));
        appIconsPref.setDefaultColour(CompatHelper.getColor2(getActivity(), android.R.color.holo_blue_dark));
        appIconsPref.setColour(preferences.getInt("AppIcon_Selector", CompatHelper.getColor2(getActivity(), android.R.color.holo_blue_dark)));

        // Runs last, so with the switch off all colour entries are greyed out, and with it on they
        // can be edited.
        getPreferenceScreen().setEnabled(masterSwitch.isChecked());
    }


    /**
     * Creates the preference fragment and adds the preferences from the
     * xml resource.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing is built when the fragment has no activity yet.
        final Activity activity = getActivity();
        super.onCreate(savedInstanceState);
        if (activity != null) {
            setHasOptionsMenu(true);
            // Every findPreference key must exist in this resource and be a colour picker, or the
            // cast or the listener call fails.
            addPreferencesFromResource(R.xml.torvevan_settings_headers);
            mainPref = (Xtended_ColourPicker_Preference) findPreference("main");
            mainPref.setOnPreferenceChangeListener(this);
            onlinePref = (Xtended_ColourPicker_Preference) findPreference("online");
            onlinePref.setOnPreferenceChangeListener(this);
            soundPref = (Xtended_ColourPicker_Preference) findPreference("sound");
            soundPref.setOnPreferenceChangeListener(this);
            bugReportPref = (Xtended_ColourPicker_Preference) findPreference("bugs");
            bugReportPref.setOnPreferenceChangeListener(this);
            pickerPref = (Xtended_ColourPicker_Preference) findPreference("picker");
            pickerPref.setOnPreferenceChangeListener(this);
            filePickerPref = (Xtended_ColourPicker_Preference) findPreference("file_picker");
            filePickerPref.setOnPreferenceChangeListener(this);
            apmPref = (Xtended_ColourPicker_Preference) findPreference("apm");
            apmPref.setOnPreferenceChangeListener(this);
            sensePref = (Xtended_ColourPicker_Preference) findPreference("sense");
            sensePref.setOnPreferenceChangeListener(this);
            htcPref = (Xtended_ColourPicker_Preference) findPreference("htc");
            htcPref.setOnPreferenceChangeListener(this);
            tilePref = (Xtended_ColourPicker_Preference) findPreference("tile");
            tilePref.setOnPreferenceChangeListener(this);
            minorPref = (Xtended_ColourPicker_Preference) findPreference("minor");
            minorPref.setOnPreferenceChangeListener(this);
            imagesPref = (Xtended_ColourPicker_Preference) findPreference("images");
            imagesPref.setOnPreferenceChangeListener(this);
            appIconsPref = (Xtended_ColourPicker_Preference) findPreference("appicons");
            appIconsPref.setOnPreferenceChangeListener(this);

            // setChecked(false) runs before the listeners are attached, so it triggers nothing.
            masterSwitch = new SwitchCompat(getActivity());
            masterSwitch.setTextOn("");
            masterSwitch.setTextOff("");
            masterSwitch.setSwitchMinWidth(0);
            masterSwitch.setChecked(false);
            masterSwitch.setOnCheckedChangeListener(new ColourSwitchListener(this));
            masterSwitch.setOnClickListener(new ColourSwitchClickListener(this));
            SharedPreferences preferences = Prefs.getAppPrefs(getActivity());
            // Restoring the stored value fires ColourSwitchListener only when it changes the
            // state, i.e. when use_colours is true; the explicit tintSwitch after it covers the
            // unchanged case.
            masterSwitch.setChecked(preferences.getBoolean("use_colours", false));
            AppUtils.tintSwitch(masterSwitch);
            // Called after the switch is restored so the screen's enabled state matches the saved
            // setting.
            refreshColours();
        }
    }


    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // The new value's string form must be a decimal int; Integer.parseInt accepts the negative
        // form that opaque ARGB colours take, since 0xFF000000 is -16777216 as an int.
        SharedPreferences.Editor editor = Prefs.getAppPrefs(getActivity()).edit();
        String value = newValue.toString();
        if (pref == mainPref) {
            // Only the main colour also triggers Main.refreshUi, and commit writes the value
            // synchronously before that call.
            editor.putInt("Main", Integer.parseInt(value)).commit();
            Main.refreshUi((ToolbarActivity) getActivity());
            refreshColours();
            // Returning true lets the picker keep the new value.
            return true;
        } else if (pref == onlinePref) {
            editor.putInt("Online", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        } else if (pref == soundPref) {
            editor.putInt("Sound", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        } else if (pref == bugReportPref) {
            editor.putInt("BugReport", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        } else if (pref == pickerPref) {
            editor.putInt("App_Picker", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        } else if (pref == filePickerPref) {
            editor.putInt("File_Picker", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        } else if (pref == apmPref) {
            editor.putInt("RearrangeAPM", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        } else if (pref == sensePref) {
            editor.putInt("RearrangeSense", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        } else if (pref == htcPref) {
            editor.putInt("RearrangeLISTEQS", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        } else if (pref == tilePref) {
            editor.putInt("RearrangeTile", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        } else if (pref == minorPref) {
            editor.putInt("RearrangeMinor", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        } else if (pref == imagesPref) {
            editor.putInt("Xtended_Online_Images", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        } else if (pref == appIconsPref) {
            editor.putInt("AppIcon_Selector", Integer.parseInt(value)).commit();
            refreshColours();
            return true;
        }
        // An unmatched preference still refreshes the previews but returns false, so its change is
        // rejected.
        refreshColours();
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Returns false whatever super decided, reporting the click as not consumed.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears other items and adds one action with an empty title whose view is masterSwitch,
        // always shown in the toolbar; the switch must already exist from onCreate.
        menu.clear();
        MenuItem item = menu.add(0, 0, 0, "");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setActionView(masterSwitch);
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Refreshes the toolbar and the colour previews when the fragment comes
     * back to the front.
     */
    @Override
    public void onResume() {
        // The casts below need the host to be a ToolbarActivity.
        super.onResume();
        ((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_statusbar_colour);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_header_menu);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle(null);
        // Re-reads every stored colour so the previews match storage after returning to this
        // screen.
        refreshColours();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
