/*
 * Shows a screen of system tweaks and keeps each control in step with the key-value store returned
 * by Prefs.getSettingsPrefs. onCreate inflates the XML, binds the controls to fields and fills in
 * list values, then loadPreferenceValues copies stored values into the controls and removes the
 * ones the device cannot use. Lists, the seekbar and the advanced switches report through
 * onPreferenceChange; plain toggles and taps that open sub-screens go through
 * onPreferenceTreeClick. Both handlers write the store first and then call loadPreferenceValues,
 * so the controls are redrawn from saved values. Turning on ISO mounting adds a dialog step
 * (onClick) and a file picker step (onActivityResult) before the setting is stored.
 */
package garvetia;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import dalvik.system.DexClassLoader;

import java.io.File;

import torvevan.xtended.settings.FilePicker.File_Picker;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.SystemTweaks;
import torvevan.xtended.settings.Preferences.Xtended_AdvSwitch_Preference;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Seekbar_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class SystemSettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, DialogInterface.OnClickListener {

    /**
     * The control fields are assigned in onCreate from the inflated XML by key. Every other method
     * dereferences them, so onCreate must run to completion first.
     */
    private Xtended_Switch_Preference flashWhilePluggedPref;
    private Xtended_Switch_Preference flashWhileScreenOnPref;
    private Xtended_Switch_Preference mountIsoPref;
    private Xtended_CheckBox_Preference mtpPref;
    private ListPreference flashFreqPref;
    private ListPreference buttonsFreqPref;
    private ListPreference flashTimeoutPref;
    private Xtended_Switch_Preference useButtonsPref;
    private Xtended_Switch_Preference useFlashlightPref;
    private Xtended_Switch_Preference batteryWarningPref;
    private Xtended_Switch_Preference quickFlashPref;
    private ListPreference maxUsersPref;
    private Xtended_AdvSwitch_Preference ambientPref;
    private Preference autoBrightnessPref;
    private Xtended_AdvSwitch_Preference immersivePref;
    private Preference permissionsPref;
    private Xtended_AdvSwitch_Preference newTaskPref;
    private Xtended_AdvSwitch_Preference dynNavbarPref;
    private Xtended_CheckBox_Preference musicChannelPref;
    private Xtended_CheckBox_Preference xtendedPref;
    private ListPreference nfcRestrictionsPref;
    private Xtended_Seekbar_Preference buttonBrightnessPref;
    private Preference powerSaverPref;
    private ListPreference crtOnPref;
    private ListPreference crtOffPref;

    /**
     * Called at the end of every loadPreferenceValues, so it can run many times on one screen.
     * Each branch detaches controls from their parent category by looking that category up by key.
     */
    private void removeUnsupportedPreferences() {
	// Buttons brightness
        if (AppUtils.hasNavigationBar2(
		    getActivity())) {
                ((PreferenceGroup) findPreference(
		    "misc_category")).removePreference(
            	    	buttonBrightnessPref);
                ((PreferenceGroup) findPreference("notifications_category"))
            	    .removePreference(
			    useButtonsPref);
                ((PreferenceGroup) findPreference("notifications_category"))
            	    .removePreference(
			    buttonsFreqPref);
        }
	// Flashlight
	if (!getActivity().getPackageManager().hasSystemFeature(
		PackageManager.FEATURE_CAMERA_FLASH) || !AppUtils.isHtcDevice()) {
	    ((PreferenceGroup) findPreference(
		"notifications_category")).removePreference(
		useFlashlightPref);
	    ((PreferenceGroup) findPreference(
		"notifications_category")).removePreference(
		flashFreqPref);
	    ((PreferenceGroup) findPreference(
		"misc_category")).removePreference(
		quickFlashPref);
	}
	// The device name is matched as a substring, so any name that contains "htc_a5" loses the
	// plugged-in flash switch.
	if (AppUtils.getDeviceName().contains(
		"htc_a5")) {
	    ((PreferenceGroup) findPreference(
		"notifications_category")).removePreference(
		flashWhilePluggedPref);
	}
	// Below API 21 the user limit, the dynamic navbar and ambient controls are removed. From API
	// 21 up, the whole crt category is removed instead.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
	    ((PreferenceGroup) findPreference(
		"misc_category")).removePreference(
		maxUsersPref);
	    ((PreferenceGroup) findPreference(
		"misc_category")).removePreference(
		dynNavbarPref);
	    ((PreferenceGroup) findPreference("notifications_category"))
		.removePreference(
		    ambientPref);
	}
	else {
	    // Throwable is caught so that a missing crt category does not stop the rest of the method.
	    try {
		getPreferenceScreen().removePreference(
		    findPreference("crt_category"));
	    }
	    catch (Throwable t) {
	    }
	}
	// Runs on every API level. The field still refers to the control after its category has been
	// removed.
	crtOnPref.setEnabled(false);
	crtOnPref.setSummary(
	    "WILL BE AVAILABLE SOON");
	// Probe the system services for ISO mount support
	try {
	    // Loads the system services jar through a DexClassLoader whose optimized output goes to
	    // the app cache dir, with this app's loader as parent.
	    DexClassLoader cl = new DexClassLoader(
		"/system/framework/services.jar",
		getActivity().getCacheDir().getAbsolutePath(),
		null,
		getActivity().getClassLoader());
	    // Any Throwable along the way (a missing jar, class or setMountISOEnabled method) lands in
	    // the catch block, which removes the ISO mount switch. If all three are found, the switch
	    // stays.
	    Class<?> mountServiceClass = cl.loadClass(
		"com.android.server.MountService");
	    // getMethod with no parameter types matches only a public method named setMountISOEnabled
	    // that takes no arguments.
	    mountServiceClass.getMethod(
		"setMountISOEnabled");
	}
	catch (Throwable t) {
	    ((PreferenceGroup) findPreference(
		"misc_category")).removePreference(
		mountIsoPref);
	}
    }

    /**
     * Builds the ISO switch summary as the fixed summary text followed by a label: the file name
     * when enabled with a picked file, a built-in label for the sentinel, or a disabled label.
     */
    private void updateMountIsoSummary(boolean value) {
	Context context = getActivity();
	String path;
	if (value) {
	    // The stored path defaults to the sentinel "HTCSync", which onClick also writes for the
	    // first dialog choice.
	    String item = Prefs.getSettingsPrefs(
		context).getString(
		"torvevan_settings_system_iso_file",
		"HTCSync");
	    // Any stored value that contains the sentinel text counts as the built-in choice, even if
	    // it is longer.
	    if (!item.contains(
		"HTCSync")) {
		String[] paths = item.split(
		"/");
		// Only the last path segment is shown. For example, "/mnt/shell/emulated/0/iso/disk.iso"
		// splits on "/" and yields "disk.iso".
		path = paths[paths.length - 1];
	    }
	    else {
		path = context.getString(
		    R.string.torvevan_settings_system_iso_file_htc);
	    }
	}
	else {
	    path = context.getString(
		R.string.torvevan_settings_system_iso_disabled);
	}
	mountIsoPref.setSummary(
	    getString(R.string.torvevan_settings_system_mountiso_summary) + path);
    }

    /**
     * Copies every stored value into its control and rebuilds list summaries from the selected
     * entry. It ends by pruning unsupported controls. Defaults here must match what the rest of
     * the program expects when a key is absent.
     */
    private void loadPreferenceValues() {
	flashWhilePluggedPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_flash_during_plugged",
		false));
	flashWhileScreenOnPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_flash_screenon",
		true));
	mountIsoPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_mountiso",
		true));
	// The summary follows the checked state, so it is rebuilt right after the switch is set.
	updateMountIsoSummary(
	    mountIsoPref.isChecked());
	mtpPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_mtp",
		true));
	// List values are strings while the store keeps ints. The int is converted to text so it can
	// select the matching entry value set in onCreate; for example, the default 5 selects "5".
	flashTimeoutPref.setValue(
	    String.valueOf(Prefs.getSettingsPrefs(getActivity()).getInt(
		"torvevan_settings_system_flash_led_duration",
		5)));
	// A ListPreference summary does not follow its value by itself, so each list's summary is
	// copied from the entry now selected.
	flashTimeoutPref.setSummary(
	    flashTimeoutPref.getEntry());
	useButtonsPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_flash_buttons",
		false));
	buttonsFreqPref.setValue(
	    String.valueOf(Prefs.getSettingsPrefs(getActivity()).getInt(
		"torvevan_settings_system_flash_buttons_freq",
		1000)));
	buttonsFreqPref.setSummary(
	    buttonsFreqPref.getEntry());
	useFlashlightPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_flash_flashlight",
		false));
	flashFreqPref.setValue(
	    String.valueOf(Prefs.getSettingsPrefs(getActivity()).getInt(
		"torvevan_settings_system_flash_flashlight_freq",
		1000)));
	flashFreqPref.setSummary(
	    flashFreqPref.getEntry());
	// The ambient switch mirrors the system doze_enabled secure setting, treated as on when unset
	// (default 1). A failed read leaves the switch as it was.
	try {
	    ambientPref.setChecked(
		Settings.Secure.getInt(getActivity().getContentResolver(),
		"doze_enabled", 1) != 0);
	}
	catch (Throwable t) {
	}
	batteryWarningPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_battery_warning",
		false));
	// Entries and entry values are both "1" to "15", so the summary shows the same number as the
	// stored count (default 5).
	maxUsersPref.setValue(
	    String.valueOf(
		Prefs.getSettingsPrefs(getActivity()).getInt(
		    "torvevan_settings_system_maxusers",
		    5)));
	maxUsersPref.setSummary(
	    maxUsersPref.getEntry());
	immersivePref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_immersive_enabled",
		false));
	newTaskPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_newtask",
		false));
	dynNavbarPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_dynnavbar",
		false));
	quickFlashPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_quick_flash",
		false));
	musicChannelPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_music_channel",
		false));
	// getSenseVersion is parsed as a float, and the music channel checkbox is removed below 6. A
	// version string that is not numeric would throw here.
	if (Float.valueOf(
		AppUtils.getSenseVersion()) < 6) {
	    ((PreferenceGroup) findPreference(
		"misc_category")).removePreference(
		musicChannelPref);
	}
	xtendedPref.setChecked(
	    Prefs.getSettingsPrefs(getActivity()).getBoolean(
		"torvevan_settings_system_xtended",
		true));
	// The stored int is used as a list index, not a value. This works because the entry values "0"
	// to "3" equal their positions; for example, a stored 2 selects the third entry.
	nfcRestrictionsPref.setValueIndex(
	    Prefs.getSettingsPrefs(getActivity()).getInt(
		"torvevan_settings_system_nfc_restrictions", 0));
	nfcRestrictionsPref.setSummary(
	    nfcRestrictionsPref.getEntry());
	// Both crt lists use the same index scheme, with values "0" to "2".
	crtOnPref.setValueIndex(
		Prefs.getSettingsPrefs(getActivity()).getInt(
		    "torvevan_settings_system_crt_on", 0));
	crtOnPref.setSummary(
		crtOnPref.getEntry());
	crtOffPref.setValueIndex(
		Prefs.getSettingsPrefs(getActivity()).getInt(
		    "torvevan_settings_system_crt_off", 0));
	crtOffPref.setSummary(
		crtOffPref.getEntry());
	// Buttons brightness
        if (!AppUtils.readFirstLine(
		"/sys/class/leds/button-backlight/lut_coefficient").isEmpty()) {
            buttonBrightnessPref.setValue(Integer.parseInt(
		AppUtils.readFirstLine(
		    "/sys/class/leds/button-backlight/lut_coefficient")));
            // The summary adds a percent sign to the value; for example, a coefficient of 60 gives
            // "60 %", with the seekbar capped at 100 in onCreate.
            buttonBrightnessPref.setSummary(
		(String.valueOf(buttonBrightnessPref.getValue() + " %")));
        }
        else {
            ((PreferenceGroup) findPreference(
		"misc_category")).removePreference(
            	    	buttonBrightnessPref);
        }
	// Pruning runs after loading, so every field has already been set even for controls that are
	// about to be removed.
	removeUnsupportedPreferences();
    }

    /**
     * Receives the file picker started by onClick choice 1. Only RESULT_OK with a File under
     * "output_file_object" changes anything, and any exception while reading extras is ignored.
     */
    @Override
    public void onActivityResult(int request, int result, Intent data) {
	if (result == Activity.RESULT_OK) {
	    try {
		Bundle extras = data.getExtras();
		if (extras != null) {
		    File file = (File) extras.get(
			"output_file_object");
		    if (file != null) {
			// The emulated storage prefix is rewritten before storing; for example,
			// "/storage/emulated/0/a.iso" becomes "/mnt/shell/emulated/0/a.iso".
			String path = (file.getAbsolutePath()).replace(
			    "storage/emulated/0", "mnt/shell/emulated/0");
			Prefs.getSettingsPrefs(getActivity()).edit().putString(
			    "torvevan_settings_system_iso_file",
			    path).commit();
			// Mounting is switched on only here and in onClick, once a source exists. Checking the
			// switch alone never stores true.
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
			    "torvevan_settings_system_mountiso",
			    true).commit();
		    }
		}
	    }
	    catch (Exception e) {
	    }
	}
	super.onActivityResult(
	    request, result, data);
	// Reloads whether or not a file came back, so the switch and its summary show the stored
	// state.
	loadPreferenceValues();
    }

    /**
     * Handles the item chosen in the ISO source dialog shown by onPreferenceTreeClick. The index
     * follows the order of the torvevan_settings_system_iso_file array.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        // The first item stores the "HTCSync" sentinel as the source and enables mounting at once.
        case 0:
	    Prefs.getSettingsPrefs(getActivity()).edit().putString(
		"torvevan_settings_system_iso_file",
		"HTCSync").commit();
	    Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_mountiso",
		true).commit();
	    break;
        case 1:
            // The second item opens the picker, limited to names matching ".*iso|.*img". The
            // setting is saved later in onActivityResult.
            Intent intent = new Intent(
		getActivity(),
		File_Picker.class);
            intent.putExtra(
		"input_regex_filter",
		".*iso|.*img");
            startActivityForResult(
		intent, 0);
            break;
        }
	// Runs before the picker returns, so with choice 1 the switch still shows the old stored value
	// until onActivityResult reloads.
	loadPreferenceValues();
        dialog.dismiss();
    }

    /**
     * Controls are found and set up only when the fragment is attached to an activity. Otherwise
     * the fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is read before super.onCreate, and the null check that follows guards all
        // setup.
        Activity activity = getActivity();
        super.onCreate(savedInstanceState);
        if (activity != null) {
            addPreferencesFromResource(
		R.xml.torvevan_settings_system);
	    flashWhilePluggedPref = (Xtended_Switch_Preference) findPreference(
		"flashwhileplugged");
	    flashWhileScreenOnPref = (Xtended_Switch_Preference) findPreference(
		"flashwhilescreenon");
	    // Lists, advanced switches and the seekbar get this fragment as their change listener.
	    // Plain switches and checkboxes are handled in onPreferenceTreeClick instead.
	    flashTimeoutPref = (ListPreference) findPreference(
		"flashtimeout");
	    flashTimeoutPref.setOnPreferenceChangeListener(
		this);
	    // Entry values are set in code and must line up one-to-one with the entries declared in
	    // the XML; loadPreferenceValues selects by these strings.
	    flashTimeoutPref.setEntryValues(
		new String[] { "1", "2", "5", "10", "15", "30", "9999" });
	    maxUsersPref = (ListPreference) findPreference(
		"maxusers");
	    maxUsersPref.setOnPreferenceChangeListener(
		this);
	    String[] max = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15" };
	    maxUsersPref.setEntryValues(
		max);
	    maxUsersPref.setEntries(
		max);
	    useButtonsPref = (Xtended_Switch_Preference) findPreference(
		"usebuttons");
	    buttonsFreqPref = (ListPreference) findPreference(
		"buttonsfreq");
	    buttonsFreqPref.setOnPreferenceChangeListener(
		this);
	    buttonsFreqPref.setEntryValues(
		new String[] { "300", "700", "1000", "1300", "1700" });
	    // Dependencies make each frequency list follow its enabling switch, so it is greyed out
	    // while the switch is off.
	    buttonsFreqPref.setDependency(
		"usebuttons");
	    useFlashlightPref = (Xtended_Switch_Preference) findPreference(
		"useflashlight");
	    flashFreqPref = (ListPreference) findPreference(
		"flashfreq");
	    flashFreqPref.setOnPreferenceChangeListener(
		this);
	    flashFreqPref.setEntryValues(
		new String[] { "300", "700", "1000", "1300", "1700" });
	    flashFreqPref.setDependency(
		"useflashlight");
	    mountIsoPref = (Xtended_Switch_Preference) findPreference(
		"mountiso");
	    quickFlashPref = (Xtended_Switch_Preference) findPreference(
		"quick_flash");
	    mtpPref = (Xtended_CheckBox_Preference) findPreference(
		"mtp");
	    batteryWarningPref = (Xtended_Switch_Preference) findPreference(
		"batterywarning");
	    musicChannelPref = (Xtended_CheckBox_Preference) findPreference(
		"music_channel");
	    xtendedPref = (Xtended_CheckBox_Preference) findPreference(
		"xtended");
	    ambientPref = (Xtended_AdvSwitch_Preference) findPreference(
		"ambient");
	    ambientPref.setOnPreferenceChangeListener(
		this);
	    autoBrightnessPref = findPreference(
		"autobrightness");
	    immersivePref = (Xtended_AdvSwitch_Preference) findPreference(
		"immersive");
	    immersivePref.setOnPreferenceChangeListener(
		this);
	    permissionsPref = findPreference(
		"permissions");
	    newTaskPref = (Xtended_AdvSwitch_Preference) findPreference(
		"newtask");
	    newTaskPref.setOnPreferenceChangeListener(
		this);
	    dynNavbarPref = (Xtended_AdvSwitch_Preference) findPreference(
		"dynnavbar");
	    dynNavbarPref.setOnPreferenceChangeListener(
		this);
	    nfcRestrictionsPref = (ListPreference) findPreference(
                    "nfc_restrictions");
            nfcRestrictionsPref.setOnPreferenceChangeListener(
		this);
            nfcRestrictionsPref.setEntryValues(
		new String[] { "0", "1", "2", "3" });
	    buttonBrightnessPref = (Xtended_Seekbar_Preference) findPreference(
                    "button_brightness");
	    buttonBrightnessPref.setOnPreferenceChangeListener(
                    this);
	    buttonBrightnessPref.setMaxValue(100);
	    powerSaverPref = findPreference(
                    "powersaver");
	    crtOnPref = (ListPreference) findPreference(
		"crt_on");
	    crtOnPref.setOnPreferenceChangeListener(
		this);
	    crtOnPref.setEntryValues(
		new String[] { "0", "1", "2" });
	    crtOffPref = (ListPreference) findPreference(
		"crt_off");
	    crtOffPref.setOnPreferenceChangeListener(
		this);
	    crtOffPref.setEntryValues(
		new String[] { "0", "1", "2" });
            // Values are loaded only after every field above is assigned, because
            // loadPreferenceValues and removeUnsupportedPreferences touch all of them.
            loadPreferenceValues();
        }
    }

    /**
     * Saves the new value for the changed control and returns true, so the control accepts it.
     * Controls not listed here return false, which rejects the change. For the list controls, the
     * value is stored before the reload so the new summary appears at once.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        boolean valueSet = true;
	// Every branch works from the text form of the new value. List values parse as ints, so for
	// example "700" from a frequency list is stored as 700.
	String value = objValue.toString();
        if (preference == flashTimeoutPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
		"torvevan_settings_system_flash_led_duration",
		Integer.parseInt(value)).commit();
        }
        else if (preference == buttonsFreqPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
		"torvevan_settings_system_flash_buttons_freq",
		Integer.parseInt(value)).commit();
        }
        else if (preference == flashFreqPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
		"torvevan_settings_system_flash_flashlight_freq",
		Integer.parseInt(value)).commit();
        }
	else if (preference == nfcRestrictionsPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
		"torvevan_settings_system_nfc_restrictions",
		Integer.parseInt(value)).commit();
        }
	else if (preference == buttonBrightnessPref) {
            // Brightness is stored as a string, unlike the other numbers, then applied through
            // SystemTweaks.setButtonLut.
            Prefs.getSettingsPrefs(getActivity()).edit().putString(
		"torvevan_settings_system_button_brightness",
		String.valueOf(value)).commit();
	    SystemTweaks.setButtonLut(
		String.valueOf(value));
	    try {
		// Two writes to the backlight currents node follow in this order, 0 then 20. Shell
		// failures are ignored.
		ShellUtils.runCommand(
		    "echo 0 > /sys/class/leds/button-backlight/currents");
		ShellUtils.runCommand(
		    "echo 20 > /sys/class/leds/button-backlight/currents");
	    }
	    catch (Exception e) {
	    }
        }
	else if (preference == maxUsersPref) {
            // After the user limit is stored, two broadcasts go out and the system settings
            // process is killed with busybox from this app's files dir. Failures of the kill are
            // ignored.
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
		"torvevan_settings_system_maxusers",
		Integer.parseInt(value)).commit();
	    getActivity().sendBroadcast(
		new Intent("android.intent.action.USER_INFO_CHANGED"));
	    getActivity().sendBroadcast(
		new Intent("xtended.intent.action.STATUSBAR"));
	    try {
		ShellUtils.runCommand(getActivity().getFilesDir().getPath() + "/busybox pkill com.android.settings");
	    }
	    catch (Exception e) {
	    }
        }
	else if (preference == crtOnPref) {
	    Prefs.getSettingsPrefs(getActivity()).edit().putInt(
		"torvevan_settings_system_crt_on",
		Integer.parseInt(value)).commit();
	}
	else if (preference == crtOffPref) {
	    Prefs.getSettingsPrefs(getActivity()).edit().putInt(
		"torvevan_settings_system_crt_off",
		Integer.parseInt(value)).commit();
	}
	else if (preference == ambientPref) {
	    try {
		// This reads the switch state through isChecked inside the change callback and writes it
		// to doze_enabled; failures are ignored.
		Settings.Secure.putInt(getActivity().getContentResolver(),
		"doze_enabled", ambientPref.isChecked() ? 1 : 0);
	    }
	    catch (Throwable t) {
	    }
	}
	else if (preference == immersivePref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_immersive_enabled",
		immersivePref.isChecked()).commit();
	}
	else if (preference == newTaskPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_newtask",
		newTaskPref.isChecked()).commit();
	}
	else if (preference == dynNavbarPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_dynnavbar",

		dynNavbarPref.isChecked()).commit();
	}
        else {
            valueSet = false;
        }
	// Reloading here also reruns pruning and redraws all summaries from the store.
	loadPreferenceValues();
        return valueSet;
    }

    /**
     * Handles taps. Plain toggles save their new checked state, while tapping the body of an
     * advanced switch or a plain link opens a sub-screen. It returns true for handled controls
     * regardless of what super returns.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
	ContentResolver resolver = getActivity().getContentResolver();
        boolean valueSet = true;
        if (preference == flashWhilePluggedPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_flash_during_plugged",
		flashWhilePluggedPref.isChecked()).commit();
        }
        else if (preference == flashWhileScreenOnPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_flash_screenon",
		flashWhileScreenOnPref.isChecked()).commit();
	    // The global light behaviour value is the inverse of the switch: checked writes 0,
	    // unchecked writes 1.
	    Settings.Global.putInt(resolver,
            	"htc_notification_light_behavior",
            	flashWhileScreenOnPref.isChecked() ? 0 : 1);
	}
        else if (preference == mountIsoPref) {
	    // Checking the switch opens the source dialog without storing anything, and the reload
	    // below resets the switch to its stored value until a choice is saved. Unchecking stores
	    // false directly.
	    if (mountIsoPref.isChecked() ) {
		new AlertDialog.Builder(
		    getActivity()).setTitle(
		    R.string.torvevan_settings_system_iso_file).setItems(
		    R.array.torvevan_settings_system_iso_file,
		    this).show();
	    }
	    else {
		Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
                    "torvevan_settings_system_mountiso",
		    mountIsoPref.isChecked()).commit();
	    }
        }
        else if (preference == mtpPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_mtp",
                mtpPref.isChecked()).commit();
	}
        else if (preference == musicChannelPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_music_channel",
                musicChannelPref.isChecked()).commit();
	    // The system setting mirrors the checkbox as 1 or 0, and the settings process is then
	    // killed so it picks up the change.
	    Settings.System.putInt(resolver,
            	"htc_universal_music_channel",
            	musicChannelPref.isChecked() ? 1 : 0);
	    try {
		ShellUtils.runCommand(getActivity().getFilesDir().getPath() + "/busybox pkill com.android.settings");
	    }
	    catch (Exception e) {
	    }
	    if (musicChannelPref.isChecked()) {
		Intent i = new Intent(
		    "com.htc.musicenhancer.action.UNIVERSAL_MUSIC_CHANNEL");
            	// From API 21 a service intent must name its package, so the package is set before
            	// startService on those versions.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    i.setPackage(
			"com.htc.musicenhancer");
            	}
            	getActivity().startService(i);
	    }
	}
        else if (preference == xtendedPref) {
            // Kills the settings process after storing the flag, and ignores any failure.
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_xtended",
                xtendedPref.isChecked()).commit();
	    try {
		ShellUtils.runCommand(getActivity().getFilesDir().getPath() + "/busybox pkill com.android.settings");
	    }
	    catch (Exception e) {
	    }
	}
        else if (preference == batteryWarningPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_battery_warning",
                batteryWarningPref.isChecked()).commit();
        }
        else if (preference == useButtonsPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_flash_buttons",
		useButtonsPref.isChecked()).commit();
        }
        else if (preference == useFlashlightPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_flash_flashlight",
		useFlashlightPref.isChecked()).commit();
        }
        else if (preference == quickFlashPref) {
            Prefs.getSettingsPrefs(getActivity()).edit().putBoolean(
		"torvevan_settings_system_quick_flash",
		quickFlashPref.isChecked()).commit();
        }
        else if (preference == ambientPref) {
            // Advanced switches are both toggles and links. Their toggle is stored in
            // onPreferenceChange, while a tap here pushes a sub-screen onto the back stack so Back
            // returns to this list.
            getFragmentManager().beginTransaction().replace(
		1, new AmbientDisplayFragment()).addToBackStack(
		null).commit();
        }
        else if (preference == autoBrightnessPref) {
            getFragmentManager().beginTransaction().replace(
		1, new AutoBrightnessFragment()).addToBackStack(
		null).commit();
        }
	else if (preference == newTaskPref) {
            getFragmentManager().beginTransaction().replace(
		1, new NewTaskSettingsFragment()).addToBackStack(
		null).commit();
        }
	else if (preference == dynNavbarPref) {
            getFragmentManager().beginTransaction().replace(
		1, new DynNavbarFragment()).addToBackStack(
		null).commit();
        }
	else if (preference == powerSaverPref) {
            getFragmentManager().beginTransaction().replace(
		1, new PowerSaverSettingsFragment()).addToBackStack(
		null).commit();
        }
	else if (preference == immersivePref) {
            getFragmentManager().beginTransaction().replace(
		1, new ImmersiveSettingsFragment()).addToBackStack(
		null).commit();
        }
	else if (preference == permissionsPref) {
	    // Opens the system settings app with the show_fragment extra naming the app ops summary
	    // screen, in a new cleared task.
	    Intent intent = new Intent();
	    intent.setAction(
		Settings.ACTION_SETTINGS);
	    intent.putExtra(
		":android:show_fragment", 
		"com.android.settings.applications.AppOpsSummary");
	    intent.addFlags(
		Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    startActivity(
		intent);
	}
        else {
            valueSet = false;
        }
	// Reloads before calling super so the controls show the stored state when the tap finishes.
	loadPreferenceValues();
        super.onPreferenceTreeClick(
            preferenceScreen, preference);
        return valueSet;
    }

    /**
     * Reloads on each resume so values changed on sub-screens or elsewhere are shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPreferenceValues();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
