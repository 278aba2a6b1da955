/*
 * Builds the miscellaneous settings screen from an XML preference resource, binds each preference
 * to a field in onCreate, and keeps the widgets in sync with a shared settings store through
 * refreshPreferences, which reloads every value from the store and system settings and then prunes
 * options the device cannot use. User edits reach the store by two paths: onPreferenceChange
 * handles list, colour and multi-select values, and onPreferenceTreeClick handles switches,
 * checkboxes and entries that open other screens. In most branches both persist the value, then
 * broadcast a status bar intent and refresh. Lock and unlock sound selection is a chain of dialogs
 * tracked by pendingAction across onClick calls. Changes that need a SystemUI restart set a
 * persisted flag, which keeps the restart menu item visible until the user confirms the restart.
 */
package garvetia;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import torvevan.xtended.settings.Activities.RearrangeAPM;
import torvevan.xtended.settings.Preferences.Xtended_AdvSwitch_Preference;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.R;

/**
 * Registers itself both as the change listener on individual preferences and as the click listener
 * for every dialog it opens, so onClick must rely on pendingAction to tell which dialog fired.
 */
public class MiscSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
        DialogInterface.OnClickListener {

    /**
     * File name of the boot sound found under /system/customize/resource, or the sentinel "DUMMY"
     * when no .mp3 name is found; it is static, so every instance shares it, and it is recomputed
     * on each refresh.
     */
    private static String bootSoundName;
    /**
     * Restart item created in onPrepareOptionsMenu; it is null until the menu has been prepared,
     * which is why onResume checks it before use.
     */
    private MenuItem restartMenuItem;
    /**
     * Sorted file names listed from soundDirectory; the index the user picks in the second sound
     * dialog indexes into this array.
     */
    private String[] soundFiles;
    /**
     * Directory chosen in the first sound dialog, ending in a slash so a file name can be appended
     * directly.
     */
    private String soundDirectory;
    /**
     * Settings.Global key, "lock_sound" or "unlock_sound", that the final sound choice is written
     * to; it is set before the first dialog is shown.
     */
    private String soundSettingKey;
    // 0: choosing the sound type, 1: choosing the sound file, 2: confirming the SystemUI restart
    private int pendingAction;
    private Xtended_Switch_Preference dormancyPref;
    private Xtended_Switch_Preference wifiNPref;
    private Xtended_Switch_Preference mailImagesPref;
    private Xtended_Switch_Preference smartSyncPref;
    private Xtended_Switch_Preference twoGPref;
    private Xtended_Switch_Preference mmsSentPref;
    private Xtended_Switch_Preference mmsDeliveryPref;
    private Xtended_Switch_Preference callRecordingPref;
    private Xtended_Switch_Preference callNoisePref;
    private Xtended_Switch_Preference easPolicyPref;
    /**
     * Colour pickers store their chosen colour as an int through onPreferenceChange; the edge
     * picker is removed from API 21 on.
     */
    private Xtended_ColourPicker_Preference overscrollEdgePref;
    private Xtended_ColourPicker_Preference overscrollGlowPref;
    /**
     * The entry values set in onCreate match the entry indices, so the stored int doubles as a
     * value index.
     */
    private ListPreference animationPref;
    private Xtended_AdvSwitch_Preference listAnimationPref;
    private Xtended_AdvSwitch_Preference visualizerPref;
    private Preference apmItemsPref;
    private Xtended_CheckBox_Preference apmEnablePref;
    private Xtended_Switch_Preference volumeTonePref;
    private Xtended_Switch_Preference volumeWarningPref;
    private ListPreference volumePanelPref;
    private Preference volumeStepsPref;
    private MultiSelectListPreference rotationsPref;
    private MultiSelectListPreference chinaPref;
    private Xtended_Switch_Preference recentAppsStylePref;
    private Xtended_Switch_Preference recentAppsClearAllPref;
    private Xtended_Switch_Preference recentAppsSearchPref;
    private Xtended_ColourPicker_Preference recentAppsBackColourPref;
    private ListPreference screenBitratePref;
    private ListPreference screenSizePref;
    private Xtended_Switch_Preference toastIconPref;
    private Xtended_Switch_Preference contactMaskPref;
    private Xtended_Switch_Preference largeContactPref;
    private Xtended_ColourPicker_Preference largeContactBackColourPref;
    private Xtended_Switch_Preference landscapeImePref;
    private Xtended_CheckBox_Preference bootSoundPref;
    private Xtended_CheckBox_Preference lockSoundPref;
    private Xtended_CheckBox_Preference unlockSoundPref;

    /**
     * Removes preferences and whole categories the running device cannot use, judged by API level,
     * the presence of a binary, a global setting, a framework method and an installed package. It
     * runs at the end of every refreshPreferences call, so removal must tolerate a target that is
     * already gone. The try blocks absorb failures such as findPreference returning null for a
     * category removed on an earlier pass.
     */
    private void hideUnsupportedPreferences() {
        ContentResolver cResolver = getActivity().getContentResolver();

        // Screen recording options need the screenrecord binary on the system partition; without
        // it the whole category is dropped.
        if (!torvevan.xtended.settings.Main_Tools.AppUtils.fileExists("/system/bin/screenrecord")) {
            try {
                getPreferenceScreen().removePreference(findPreference("scr_category"));
            } catch (Throwable t) {
            }
        }

        // The volume warning option is kept only from API 17 on.
        if (Build.VERSION.SDK_INT < 17) {
            ((PreferenceGroup) findPreference("sound_category"))
                    .removePreference(volumeWarningPref);
        }

        // From API 21 the edge colour is not offered, and the glow picker is limited to opaque
        // colours by turning its alpha slider off. The recents style switch is removed in this
        // branch, and which of the other recents options stay depends on the global recent app
        // mode.
        if (Build.VERSION.SDK_INT >= 21) {
            ((PreferenceGroup) findPreference("misc_appearance_category"))
                    .removePreference(overscrollEdgePref);
            overscrollGlowPref.setAlphaSliderEnabled(false);
            try {
                ((PreferenceGroup) findPreference("recent_apps_category"))
                        .removePreference(recentAppsStylePref);
                // A nonzero systemui_recent_app_mode keeps only the back colour option, while mode
                // 0 keeps clear-all and search and drops the back colour; for example, mode 1
                // removes clear-all and search.
                if (Settings.Global.getInt(cResolver, "systemui_recent_app_mode",
                        0) != 0) {
                    ((PreferenceGroup) findPreference("recent_apps_category"))
                            .removePreference(recentAppsClearAllPref);
                    ((PreferenceGroup) findPreference("recent_apps_category"))
                            .removePreference(recentAppsSearchPref);
                } else {
                    ((PreferenceGroup) findPreference("recent_apps_category"))
                            .removePreference(recentAppsBackColourPref);
                }
            } catch (Throwable t) {
            }
        } else {
            // Below API 21, clear-all and search are not offered.
            try {
                ((PreferenceGroup) findPreference("recent_apps_category"))
                        .removePreference(recentAppsClearAllPref);
                ((PreferenceGroup) findPreference("recent_apps_category"))
                        .removePreference(recentAppsSearchPref);
            } catch (Throwable t) {
            }
        }

        // The back-colour option is removed here below API 21, and from API 23 on, where its recents
        // hook is not installed. The recent apps category is then
        // dropped entirely if nothing is left in it.
        try {
            if (Build.VERSION.SDK_INT < 21 || Build.VERSION.SDK_INT >= 23) {
                ((PreferenceGroup) findPreference("recent_apps_category"))
                        .removePreference(recentAppsBackColourPref);
            }
            if (((PreferenceGroup) findPreference("recent_apps_category"))
                    .getPreferenceCount() == 0) {
                getPreferenceScreen().removePreference(
                        findPreference("recent_apps_category"));
            }
        } catch (Throwable t) {
        }

        // From API 23 the volume tone switch and the volume panel list are removed.
        if (Build.VERSION.SDK_INT >= 23) {
            ((PreferenceGroup) findPreference("sound_category"))
                    .removePreference(volumeTonePref);
            ((PreferenceGroup) findPreference("sound_category"))
                    .removePreference(volumePanelPref);

        }

        // Hide the dormancy option when the framework has no fast dormancy support
        try {
            // Loads the framework's services.jar through a separate class loader that uses the app
            // cache directory as its optimized-dex output directory, so the Tethering class can be
            // inspected without being on the app class path.
            DexClassLoader classloader = new DexClassLoader(
                    "/system/framework/services.jar", getActivity()
                    .getCacheDir().getAbsolutePath(), null,
                    getActivity().getClassLoader());
            Class<?> tethering = classloader
                    .loadClass("com.android.server.connectivity.Tethering");
            // Only the presence of the method is checked. A missing class, a missing method or a
            // load failure all reach the catch block and hide the option.
            tethering.getDeclaredMethod("IsSupportFastDormancy");
        } catch (Throwable t) {
            ((PreferenceGroup) findPreference("network_category"))
                    .removePreference(dormancyPref);
        }

        // The mail image option appears only when the mail package named here is installed.
        if (!torvevan.xtended.settings.Main_Tools.AppUtils.isPackageInstalled(getActivity(),
                "com.htc.android.mail")) {
            ((PreferenceGroup) findPreference("network_category"))
                    .removePreference(mailImagesPref);
        }
    }

    /**
     * Loads the multi-select entries off the UI thread on the shared thread pool, so the task can
     * run alongside other pooled tasks; onCreate disables the preference and shows a loading
     * summary before calling this, and the task receives both the fragment and the preference.
     */
    private void loadChinaEntries(MultiSelectListPreference preference) {
        ChinaSenseTask chinaSenseTask = new ChinaSenseTask(this, preference);
        chinaSenseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets the summary of a lock or unlock sound preference from the path stored in
     * Settings.System under the given key. The two stock UI sounds show a fixed internal label,
     * and any other path shows only its final file name.
     */
    private void updateSoundSummary(Xtended_CheckBox_Preference preference, String setting) {
        String sound = Settings.System.getString(getActivity().getContentResolver(), setting);

        String summary;
        if (sound.equals("/system/media/audio/ui/Lock.ogg") ||
                sound.equals("/system/media/audio/ui/Unlock.ogg")) {
            summary = getString(R.string.torvevan_settings_misc_lock_sound_internal);
        } else {
            summary = sound;
            // Keeps only the text after the last slash: "/system/media/audio/alarms/Wake.ogg"
            // splits into an empty string, system, media, audio, alarms and Wake.ogg, and the last
            // piece, "Wake.ogg", becomes the summary.
            String[] splitSummary = summary.split("/");
            summary = splitSummary[splitSummary.length - 1];
        }
        preference.setSummary(summary);
    }

    /**
     * Reloads the state of every preference from stored values and system settings, then prunes
     * unsupported entries. It is called after creation, on resume, after every preference change
     * or click and after each sound dialog click, so the screen always shows what is stored rather
     * than the widget's own state.
     */
    private void refreshPreferences() {
        // Resets to the sentinel before scanning so a name from an earlier refresh never survives;
        // if the directory cannot be listed, the sentinel stays.
        bootSoundName = "DUMMY";
        File f = new File("/system/customize/resource");
        String[] apps = f.list();
        if (apps != null) {
            // If several names contain ".mp3", the one listed last wins; a renamed backup such as
            // "boot.mp3.bak" still matches because this is a substring test.
            for (String app : apps) {
                if (app.contains(".mp3")) {
                    bootSoundName = app;
                }
            }
        }

        final ContentResolver cResolver = getActivity().getContentResolver();

        // Switches default to off when no value is stored, except smart sync, APM enable and the
        // recents style, which default to on.
        dormancyPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getBoolean(
                "torvevan_settings_misc_dormancy", false));
        wifiNPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getBoolean(
                "torvevan_settings_misc_wifi_n", false));
        easPolicyPref
                .setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getBoolean(
                        "torvevan_settings_misc_eas_policy",
                        false));
        mailImagesPref
                .setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getBoolean(
                        "torvevan_settings_misc_mail_images", false));
        callRecordingPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_call_recording", false));
        callNoisePref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_call_noise", false));
        smartSyncPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_smartsync", true));
        twoGPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getBoolean(
                "torvevan_settings_misc_2g", false));
        mmsSentPref
                .setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getBoolean(
                        "torvevan_settings_misc_mms_sent", false));
        mmsDeliveryPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_mms_delivery", false));

        overscrollEdgePref.setDefaultColour(Color.WHITE);
        overscrollEdgePref.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_misc_overscroll_edge", Color.WHITE));

        // The glow colour defaults to light grey from API 21 and to white below it; the same
        // default serves as the picker's reset colour and as the fallback when nothing is stored.
        int defaultOverscrollGlow = Color.LTGRAY;
        if (Build.VERSION.SDK_INT < 21) {
            defaultOverscrollGlow = Color.WHITE;
        }
        overscrollGlowPref.setDefaultColour(defaultOverscrollGlow);
        overscrollGlowPref.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_misc_overscroll_glow", defaultOverscrollGlow));

        // The stored int is used as an index. Because onCreate sets the entry values "0" to "7",
        // index n selects value "n": a stored 3 selects the fourth entry, and its label becomes
        // the summary.
        animationPref.setValueIndex(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_misc_animation", 0));
        animationPref.setSummary(animationPref.getEntry());

        apmEnablePref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_apm_enable", true));

        volumeTonePref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_volume_tone", false));
        volumeWarningPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_volume_warning", false));

        // Same index scheme over the values "0" to "2"; when nothing is stored, index 1 is
        // selected.
        volumePanelPref.setValueIndex(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getInt("torvevan_settings_misc_volume_panel", 1));
        volumePanelPref.setSummary(volumePanelPref.getEntry());

        // The multi-select set is stored in its toString form, so stripping the brackets and
        // splitting on ", " rebuilds it; the default "[1, 3]" becomes the set {1, 3}.
        String rotationsString = torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getString(
                "torvevan_settings_misc_rotations", "[1, 3]");
        rotationsPref.setValues(new HashSet<String>(Arrays.asList(rotationsString.replace("[", "")
                .replace("]", "").split(", "))));

        recentAppsStylePref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_recentapps_style", true));
        recentAppsClearAllPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_recentapps_clearall", false));
        recentAppsSearchPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_recentapps_hsearch", false));
        recentAppsBackColourPref.setDefaultColour(Color.BLACK);
        recentAppsBackColourPref.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_misc_recentapps_htcback", Color.BLACK));

        listAnimationPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_list_animation_enable", false));

        visualizerPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_visualizer_enable", false));

        toastIconPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_toast_icon", false));

        // Same bracket-stripping parse as the rotations set, applied to the string last written by
        // onPreferenceChange.
        String chinaString = torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getString(
                "torvevan_settings_misc_china", "");
        chinaPref.setValues(new HashSet<String>(Arrays.asList(chinaString.replace("[", "").replace("]", "").split(", "))));

        contactMaskPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_contact_mask", false));

        largeContactPref.setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getBoolean("torvevan_settings_misc_large_contact", false));
        // The default is opaque black (0xFF000000), or opaque white (-1, that is 0xFFFFFFFF) when
        // getSenseVersion parses to 7 or higher.
        int initBackColour = -0x1000000;
        if (Float.valueOf(torvevan.xtended.settings.Main_Tools.AppUtils.getSenseVersion()) >= 7) {
            initBackColour = -1;
        }
        largeContactBackColourPref.setDefaultColour(initBackColour);
        largeContactBackColourPref.setColour(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getInt(
                "torvevan_settings_misc_large_contact_background_colour", initBackColour));

        landscapeImePref
                .setChecked(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getBoolean(
                        "torvevan_settings_misc_landscape_ime", false));

        // Bitrate values are not indices, so the stored string is matched against the entry values
        // set in onCreate: "5" selects the entry whose value is "5", and the default "0" selects
        // the first.
        screenBitratePref.setValue(torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getString(
                "torvevan_settings_misc_scr_bitrate", "0"));
        screenBitratePref.setSummary(screenBitratePref.getEntry());

        // The default size value is "Auto"; the summary shows the label of whichever entry the
        // value matched.
        String scrSize = torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity())
                .getString("torvevan_settings_misc_scr_size", "Auto");
        screenSizePref.setValue(scrSize);
        screenSizePref.setSummary(screenSizePref.getEntry());

        // The box is checked when the name without a .bak suffix exists. For "boot.mp3.bak" this
        // tests "boot.mp3", which is absent after the rename, so the box is clear; for "boot.mp3"
        // it tests the file itself, so the box is checked.
        bootSoundPref
                .setChecked(torvevan.xtended.settings.Main_Tools.AppUtils.fileExists("/system/customize/resource/" + bootSoundName.replace(".bak", "")));
        // With no boot sound found, the option stays visible but cannot be toggled.
        bootSoundPref.setEnabled(!bootSoundName.equalsIgnoreCase("DUMMY"));

        String currentLockSound = Settings.Global
                .getString(cResolver, "lock_sound");
        String currentUnlockSound = Settings.Global.getString(cResolver,
                "unlock_sound");

        // A null global value removes the option from the boot category. Otherwise the box is
        // checked whenever the stored sound differs from the stock path.
        if (currentLockSound != null) {
            lockSoundPref.setChecked(!currentLockSound
                    .equals("/system/media/audio/ui/Lock.ogg"));
            updateSoundSummary(lockSoundPref, "lock_sound");
        } else {
            ((PreferenceGroup) findPreference("boot_category"))
                    .removePreference(lockSoundPref);
        }
        if (currentUnlockSound != null) {
            unlockSoundPref
                    .setChecked(!currentUnlockSound
                            .equals("/system/media/audio/ui/Unlock.ogg"));
            updateSoundSummary(unlockSoundPref, "unlock_sound");
        } else {
            ((PreferenceGroup) findPreference("boot_category"))
                    .removePreference(unlockSoundPref);
        }

        // Pruning comes last so every field is updated first, including preferences that are about
        // to be removed.
        hideUnsupportedPreferences();
    }

    /**
     * Handles clicks for every dialog this fragment shows, using pendingAction to tell which one
     * is open: 0 is the sound type list, 1 is the sound file list and 2 is the restart
     * confirmation. Each call ends by refreshing the screen and dismissing the dialog that was
     * clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context ctx = getActivity();
        if (pendingAction == 0) {
            String[] types;

            // The three sound types map to the ringtones, notifications and alarms directories;
            // any other index leaves soundDirectory as it was.
            switch (which) {
                case 0:
                    soundDirectory = "/system/media/audio/ringtones/";
                    break;
                case 1:
                    soundDirectory = "/system/media/audio/notifications/";
                    break;
                case 2:
                    soundDirectory = "/system/media/audio/alarms/";
                    break;
                default:
                    break;
            }

            // File names are sorted case-insensitively and kept in soundFiles, so the index
            // returned by the next click maps to the name that was shown.
            File sounds = new File(soundDirectory);
            types = sounds.list();
            Arrays.sort(types, String.CASE_INSENSITIVE_ORDER);
            soundFiles = types;

            // The file list opens with its first entry preselected and reuses this listener, so
            // pendingAction moves to 1 for its clicks; the type dialog itself is dismissed at the
            // end of this call.
            new AlertDialog.Builder(ctx).setTitle(
                    R.string.torvevan_settings_misc_lock_sound_title).setSingleChoiceItems(
                    types, 0, this).show();
            pendingAction = 1;
        } else if (pendingAction == 1) {
            // Stores the full path, for example "/system/media/audio/notifications/" + "Ding.ogg",
            // under the key chosen in onPreferenceTreeClick. It then marks a SystemUI restart as
            // pending and shows the restart item.
            Settings.Global.putString(ctx.getContentResolver(),
                    soundSettingKey,
                    soundDirectory + soundFiles[which]);
            torvevan.xtended.settings.Prefs.getAppPrefs(getActivity()).edit().putBoolean("sysuireset", true)
                    .commit();
            restartMenuItem.setVisible(true);
        } else if (pendingAction == 2 && which == DialogInterface.BUTTON_POSITIVE) {
            // The flag is cleared before the kill so the restart item is hidden at the next menu
            // preparation; a failed kill command is ignored.
            torvevan.xtended.settings.Prefs.getAppPrefs(getActivity()).edit().remove("sysuireset").commit();
            try {
                ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                        + "/busybox pkill com.android.systemui");
            } catch (Exception e) {
            }
        }
        refreshPreferences();
        dialog.dismiss();
    }

    /**
     * Inflates the preference XML, binds each field by key, and attaches this fragment as change
     * listener to the list, colour, multi-select and advanced-switch preferences. Plain switches
     * and checkboxes are handled through onPreferenceTreeClick instead. All of this is skipped
     * when the fragment has no activity, which leaves the fields null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity activity = getActivity();

        super.onCreate(savedInstanceState);

        if (activity != null) {
            setHasOptionsMenu(true);
            addPreferencesFromResource(R.xml.torvevan_settings_misc);
            dormancyPref = (Xtended_Switch_Preference) findPreference("dormancy");
            wifiNPref = (Xtended_Switch_Preference) findPreference("wifi_n");
            easPolicyPref = (Xtended_Switch_Preference) findPreference("eas_policy");
            mailImagesPref = (Xtended_Switch_Preference) findPreference("mail_images");
            smartSyncPref = (Xtended_Switch_Preference) findPreference("smartsync");
            twoGPref = (Xtended_Switch_Preference) findPreference("2g");
            mmsSentPref = (Xtended_Switch_Preference) findPreference("mms_sent");
            mmsDeliveryPref = (Xtended_Switch_Preference) findPreference("mms_delivery");
            callRecordingPref = (Xtended_Switch_Preference) findPreference("call_record");
            callNoisePref = (Xtended_Switch_Preference) findPreference("call_noise");

            overscrollEdgePref = (Xtended_ColourPicker_Preference) findPreference("edge");
            overscrollEdgePref.setOnPreferenceChangeListener(this);
            overscrollGlowPref = (Xtended_ColourPicker_Preference) findPreference("glow");
            overscrollGlowPref.setOnPreferenceChangeListener(this);

            animationPref = (ListPreference) findPreference("animation");
            animationPref.setOnPreferenceChangeListener(this);
            animationPref.setEntryValues(new String[]{"0", "1", "2", "3", "4", "5", "6", "7"});

            listAnimationPref = (Xtended_AdvSwitch_Preference) findPreference("listview");
            listAnimationPref.setOnPreferenceChangeListener(this);
            apmEnablePref = (Xtended_CheckBox_Preference) findPreference("apm_enable");
            apmItemsPref = findPreference("apm_items");
            // The item list is disabled whenever apm_enable is off.
            apmItemsPref.setDependency("apm_enable");

            visualizerPref = (Xtended_AdvSwitch_Preference) findPreference("visualizer");
            visualizerPref.setOnPreferenceChangeListener(this);

            volumeTonePref = (Xtended_Switch_Preference) findPreference("volume_tone");
            volumePanelPref = (ListPreference) findPreference("volume_panel");
            volumePanelPref.setOnPreferenceChangeListener(this);
            volumePanelPref.setEntryValues(new String[]{"0", "1", "2"});

            toastIconPref = (Xtended_Switch_Preference) findPreference("toast_icon");
            volumeWarningPref = (Xtended_Switch_Preference) findPreference("volume_warning");
            recentAppsStylePref = (Xtended_Switch_Preference) findPreference("recentapps_style");
            recentAppsClearAllPref = (Xtended_Switch_Preference) findPreference("recentapps_clearall");
            recentAppsSearchPref = (Xtended_Switch_Preference) findPreference("recentapps_search");
            recentAppsBackColourPref = (Xtended_ColourPicker_Preference) findPreference("recentapps_htcback");
            recentAppsBackColourPref.setOnPreferenceChangeListener(this);

            chinaPref = (MultiSelectListPreference) findPreference("china");
            chinaPref.setOnPreferenceChangeListener(this);
            // The preference stays disabled, with a loading summary, until the background task
            // delivers its entries.
            chinaPref.setSummary(R.string.torvevan_settings_loading);
            chinaPref.setEnabled(false);
            loadChinaEntries(chinaPref);

            contactMaskPref = (Xtended_Switch_Preference) findPreference("contact_mask");
            largeContactPref = (Xtended_Switch_Preference) findPreference("large_contact");
            largeContactBackColourPref = (Xtended_ColourPicker_Preference) findPreference("large_contact_back");
            largeContactBackColourPref.setOnPreferenceChangeListener(this);
            // The background colour is enabled only while the large contact option is on.
            largeContactBackColourPref.setDependency("large_contact");
            landscapeImePref = (Xtended_Switch_Preference) findPreference("landscape_ime");

            rotationsPref = (MultiSelectListPreference) findPreference("rotations");
            rotationsPref.setOnPreferenceChangeListener(this);
            rotationsPref.setEntryValues(new String[]{"1", "2", "3"});

            volumeStepsPref = findPreference("volume_steps");

            screenBitratePref = (ListPreference) findPreference("bitrate");
            screenBitratePref.setOnPreferenceChangeListener(this);
            screenBitratePref.setEntryValues(new String[]{"0", "1", "2", "3", "5", "10", "15", "30"});

            screenSizePref = (ListPreference) findPreference("size");
            screenSizePref.setOnPreferenceChangeListener(this);

            bootSoundPref = (Xtended_CheckBox_Preference) findPreference("boot_sound");
            lockSoundPref = (Xtended_CheckBox_Preference) findPreference("lock_sound");
            unlockSoundPref = (Xtended_CheckBox_Preference) findPreference("unlock_sound");

            // First load of the stored values; it also prunes unsupported options, so every field
            // must already be bound at this point.
            refreshPreferences();
        }
    }

    /**
     * The restart item opens a confirmation dialog whose buttons call onClick with pendingAction
     * set to 2.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == restartMenuItem) {
            pendingAction = 2;
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.torvevan_settings_restart_title)
                    .setMessage(
                            R.string.torvevan_settings_restart_sysui_msg).setPositiveButton(
                    android.R.string.ok, this)
                    .setNegativeButton(android.R.string.cancel, this).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the new value of list, colour and multi-select preferences in the settings store,
     * then refreshes and broadcasts the status bar intent on every call, whether or not the
     * preference matched. It returns false for preferences not handled here, which tells the
     * framework not to store their value.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean change = true;
        // Every value is handled as a string: colours and list indices are parsed back to int, and
        // sets are stored in their toString form.
        String newValueString = newValue.toString();
        if (preference == animationPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putInt("torvevan_settings_misc_animation",
                            Integer.parseInt(newValueString)).commit();
        } else if (preference == overscrollEdgePref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putInt("torvevan_settings_misc_overscroll_edge",
                            Integer.parseInt(newValueString)).commit();
        } else if (preference == overscrollGlowPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putInt("torvevan_settings_misc_overscroll_glow",
                            Integer.parseInt(newValueString)).commit();
        } else if (preference == recentAppsBackColourPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putInt("torvevan_settings_misc_recentapps_htcback",
                            Integer.parseInt(newValueString)).commit();
        } else if (preference == largeContactBackColourPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putInt("torvevan_settings_misc_large_contact_background_colour", Integer.parseInt(newValueString)).commit();
        } else if (preference == chinaPref) {
            // The old set string is read before it is overwritten so the two can be compared
            // below.
            String previousString = torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).getString(
                    "torvevan_settings_misc_china", "");
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putString("torvevan_settings_misc_china", newValueString).commit();
            // Each block restarts only the processes whose feature membership changed, by testing
            // substring presence in the old and new set strings. For example, going from
            // "[statusbar]" to "[statusbar, mail]" leaves statusbar unchanged, so only the mail
            // block fires.
            if (newValueString.contains("statusbar") != previousString.contains("statusbar")) {
                try {
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox pkill com.android.systemui");
                } catch (Exception e) {
                }
            }
            // The lockscreen feature needs both the lockscreen process and SystemUI killed.
            if (newValueString.contains("lockscreen") != previousString.contains("lockscreen")) {
                try {
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox pkill com.htc.lockscreen");
                } catch (Exception e) {
                }
                try {
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox pkill com.android.systemui");
                } catch (Exception e) {
                }
            }
            // Dialer and contacts share one test: a change in whether either one is present
            // restarts both apps.
            if ((newValueString.contains("dialer") || newValueString.contains("contacts"))
                    != (previousString.contains("dialer") || previousString.contains("contacts"))) {
                try {
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox pkill com.htc.contacts");
                } catch (Exception e) {
                }
                try {
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox pkill com.htc.htcdialer");
                } catch (Exception e) {
                }
            }
            if (newValueString.contains("blinkfeed") != previousString.contains("blinkfeed")) {
                try {
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox pkill com.htc.launcher");
                } catch (Exception e) {
                }
            }
            if (newValueString.contains("mail") != previousString.contains("mail")) {
                try {
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox pkill com.htc.android.mail");
                } catch (Exception e) {
                }
            }
            if (newValueString.contains("messages") != previousString.contains("messages")) {
                try {
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox pkill com.htc.sense.mms");
                } catch (Exception e) {
                }
            }
            if (newValueString.contains("weather") != previousString.contains("weather")) {
                try {
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox pkill com.htc.Weather");
                } catch (Exception e) {
                }
            }
        } else if (preference == volumePanelPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putInt("torvevan_settings_misc_volume_panel",
                            Integer.parseInt(newValueString)).commit();
        } else if (preference == rotationsPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putString("torvevan_settings_misc_rotations", newValueString).commit();
        } else if (preference == screenBitratePref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putString("torvevan_settings_misc_scr_bitrate", newValueString).commit();
        } else if (preference == screenSizePref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putString("torvevan_settings_misc_scr_size", newValueString).commit();
        } else if (preference == listAnimationPref) {
            // Stores the switch's isChecked() value rather than newValue.
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_list_animation_enable", listAnimationPref.isChecked()).commit();
        } else if (preference == visualizerPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_visualizer_enable", visualizerPref.isChecked()).commit();
        } else {
            change = false;
        }
        refreshPreferences();
        getActivity().sendBroadcast(
                new Intent("xtended.intent.action.STATUSBAR"));
        return change;
    }

    /**
     * Handles taps on switches, checkboxes and plain preferences. Most branches copy isChecked()
     * into the settings store, while the others open an activity or a child fragment, rename the
     * boot sound file, or start the lock and unlock sound dialogs. Every call then broadcasts the
     * status bar intent, refreshes, and defers to the superclass.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        boolean change = true;
        Context ctx = getActivity();
        ContentResolver cResolver = ctx.getContentResolver();

        if (preference == dormancyPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_dormancy", dormancyPref.isChecked())
                    .commit();
        } else if (preference == wifiNPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_wifi_n", wifiNPref.isChecked()).commit();
        } else if (preference == smartSyncPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_smartsync", smartSyncPref.isChecked())
                    .commit();
        } else if (preference == twoGPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_2g", twoGPref.isChecked()).commit();
        } else if (preference == mmsSentPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_mms_sent", mmsSentPref.isChecked())
                    .commit();
        } else if (preference == mmsDeliveryPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_mms_delivery", mmsDeliveryPref.isChecked()).commit();
        } else if (preference == callRecordingPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_call_recording", callRecordingPref.isChecked())
                    .commit();
        } else if (preference == callNoisePref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_call_noise", callNoisePref.isChecked())
                    .commit();
        } else if (preference == easPolicyPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_eas_policy",
                            easPolicyPref.isChecked()).commit();
        } else if (preference == mailImagesPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_mail_images", mailImagesPref.isChecked())
                    .commit();
        } else if (preference == apmItemsPref) {
            // Opens the item rearranging activity in a new task.
            Intent intent = new Intent(getActivity(), RearrangeAPM.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } else if (preference == apmEnablePref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_apm_enable",
                            apmEnablePref.isChecked()).commit();
        } else if (preference == listAnimationPref) {
            // Replaces the container with id 1 and adds the transaction to the back stack so Back
            // returns here; the visualizer and volume steps screens open the same way.
            getFragmentManager().beginTransaction().replace(
                    1, new ListAnimationFragment()).addToBackStack(null).commit();
        } else if (preference == visualizerPref) {
            getFragmentManager().beginTransaction().replace(
                    1, new VisualizerPreferenceFragment()).addToBackStack(null).commit();
        } else if (preference == volumeTonePref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_volume_tone",
                            volumeTonePref.isChecked()).commit();
        } else if (preference == volumeWarningPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_volume_warning",
                            volumeWarningPref.isChecked()).commit();
        } else if (preference == recentAppsStylePref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_recentapps_style",
                            recentAppsStylePref.isChecked()).commit();
        } else if (preference == recentAppsClearAllPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_recentapps_clearall",
                            recentAppsClearAllPref.isChecked()).commit();
        } else if (preference == recentAppsSearchPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_recentapps_hsearch",
                            recentAppsSearchPref.isChecked()).commit();
        } else if (preference == toastIconPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_toast_icon",
                            toastIconPref.isChecked()).commit();
        } else if (preference == contactMaskPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_contact_mask",
                            contactMaskPref.isChecked()).commit();
        } else if (preference == largeContactPref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_large_contact",
                            largeContactPref.isChecked()).commit();
        } else if (preference == landscapeImePref) {
            torvevan.xtended.settings.Prefs.getSettingsPrefs(getActivity()).edit()
                    .putBoolean("torvevan_settings_misc_landscape_ime",
                            landscapeImePref.isChecked()).commit();
        } else if (preference == bootSoundPref) {
            // Remounts /system read-write when it is not writable before renaming; errors from
            // this command and from the rename commands below are discarded.
            if (!torvevan.xtended.settings.Main_Tools.AppUtils
                    .isSystemWritable()) {
                try {
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox mount -o remount,rw /system");
                } catch (Exception e) {
                }
            }
            // Checking the box renames the file to drop a .bak suffix, for example "boot.mp3.bak"
            // to "boot.mp3"; clearing it appends one, for example "boot.mp3" to "boot.mp3.bak".
            // Each branch first makes the file world-writable.
            if (bootSoundPref.isChecked()) {
                try {
                    ShellUtils
                            .runCommand("chmod 777 /system/customize/resource/" + bootSoundName);
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox mv /system/customize/resource/" + bootSoundName
                            + " /system/customize/resource/" + bootSoundName.replace(".bak", ""));
                } catch (Exception e) {
                }
            } else {
                try {
                    ShellUtils
                            .runCommand("chmod 777 /system/customize/resource/" + bootSoundName);
                    ShellUtils.runCommand(getActivity().getFilesDir().getPath()
                            + "/busybox mv /system/customize/resource/" + bootSoundName
                            + " /system/customize/resource/" + bootSoundName + ".bak");
                } catch (Exception e) {
                }
            }
            try {
                // Pauses 200 ms before the refresh below re-scans the directory and recomputes
                // bootSoundName.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        } else if (preference == lockSoundPref) {
            // Checking the box starts the two-dialog selection with pendingAction 0 and the key to
            // write, and the setting changes only when a file is picked. Clearing the box restores
            // the stock sound at once and marks a SystemUI restart as pending.
            if (lockSoundPref.isChecked()) {
                soundSettingKey = "lock_sound";
                new AlertDialog.Builder(ctx)
                        .setTitle(R.string.torvevan_settings_misc_lock_sound)
                        .setItems(R.array.torvevan_settings_misc_soundtype, this)
                        .show();
                pendingAction = 0;
            } else {
                Settings.Global.putString(cResolver, "lock_sound",
                        "/system/media/audio/ui/Lock.ogg");
                torvevan.xtended.settings.Prefs.getAppPrefs(getActivity()).edit()
                        .putBoolean("sysuireset", true).commit();
                restartMenuItem.setVisible(true);
            }
        } else if (preference == unlockSoundPref) {
            if (unlockSoundPref.isChecked()) {
                soundSettingKey = "unlock_sound";
                new AlertDialog.Builder(ctx)
                        .setTitle(R.string.torvevan_settings_misc_unlock_sound)
                        .setItems(R.array.torvevan_settings_misc_soundtype, this)
                        .show();
                pendingAction = 0;
            } else {
                Settings.Global.putString(cResolver, "unlock_sound",
                        "/system/media/audio/ui/Unlock.ogg");
                torvevan.xtended.settings.Prefs.getAppPrefs(getActivity()).edit()
                        .putBoolean("sysuireset", true).commit();
                restartMenuItem.setVisible(true);
            }
        } else if (preference == volumeStepsPref) {
            getFragmentManager().beginTransaction().replace(
                    1, new VolumeStepsFragment()).addToBackStack(null).commit();
        } else {
            change = false;
        }
        getActivity().sendBroadcast(
                new Intent("xtended.intent.action.STATUSBAR"));
        refreshPreferences();
        // The superclass result is ignored; the method returns its own change flag.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return change;
    }

    /**
     * Rebuilds the menu on each preparation with a single always-shown restart item. The item is
     * visible only while the persisted sysuireset flag is set, so a pending restart survives
     * leaving and reopening the screen.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        restartMenuItem = menu.add(0, 0, 0,
                R.string.torvevan_settings_restart_title);
        restartMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        restartMenuItem.setIcon(R.drawable.torvevan_xtended_reboot);
        restartMenuItem.setVisible(torvevan.xtended.settings.Prefs.getAppPrefs(getActivity())
                .getBoolean("sysuireset", false));
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reloads values that may have changed elsewhere, and updates the restart item only if the
     * menu has already been prepared.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPreferences();
        if (restartMenuItem != null) {
            restartMenuItem
                    .setVisible(torvevan.xtended.settings.Prefs.getAppPrefs(getActivity())
                            .getBoolean("sysuireset", false));
        }
    }

    /**
     * Adds nothing to the superclass behaviour.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
