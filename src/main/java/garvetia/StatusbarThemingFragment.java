/*
 * Builds a status-bar theming screen. A colour picker sets an icon filter colour, and a switch for
 * each status icon records which installed package supplies that icon's theme; all values are kept
 * in the settings preferences from Prefs.getSettingsPrefs. Clicking a checked switch, or the
 * theme-all entry, writes a slot number into the static ThemePickerFragment.themeCount and swaps
 * in a ThemePickerFragment on the back stack, while clicking an unchecked switch blanks that
 * slot's stored package instead. When this fragment resumes, applyPendingTheme reads
 * ThemePickerFragment.popRequested, selectedPackage and themeCount to save the pick, then clears
 * popRequested. refreshIconPreferences rebuilds each switch's icon, summary and checked state from
 * the stored values, so the stored preferences decide what is shown, not the switch toggles.
 */
package garvetia;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.htc.customization.HtcCustomizationManager;

import torvevan.xtended.settings.Main_Tools.ThemePickerFragment;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

/**
 * Serves as the change listener for the filter colour picker and, through its
 * onPreferenceTreeClick override, as the click handler for the icon switches. The slot numbers 0
 * to 14 set in onPreferenceTreeClick must stay in step with the cases of applyPendingTheme,
 * because the static themeCount is the only link between them.
 */
public class StatusbarThemingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Entry that applies one picked package to every icon slot at once; it has no checked state
     * and its click always opens the picker with slot 0.
     */
    private Preference themeAllPref;
    /**
     * Colour picker whose int value is kept under torvevan_settings_statusbar_icons_filter; its
     * clicks never open the theme picker and its changes arrive through onPreferenceChange.
     */
    private Xtended_ColourPicker_Preference statusbarFilterPref;
    /**
     * Per-icon switches, each found by key in onCreate; a switch is checked only when
     * refreshIconPreferences finds a stored, installed theme package whose icon loads.
     */
    private Xtended_Switch_Preference batteryIconPref;
    private Xtended_Switch_Preference signalIconPref;
    private Xtended_Switch_Preference dataIconPref;
    private Xtended_Switch_Preference wifiIconPref;
    private Xtended_Switch_Preference alarmIconPref;
    private Xtended_Switch_Preference volumeIconPref;
    private Xtended_Switch_Preference gpsIconPref;
    private Xtended_Switch_Preference bluetoothIconPref;
    private Xtended_Switch_Preference syncIconPref;
    private Xtended_Switch_Preference headsetIconPref;
    private Xtended_Switch_Preference beatsIconPref;
    private Xtended_Switch_Preference hacIconPref;
    private Xtended_Switch_Preference nfcIconPref;
    /**
     * Created in code only when supportHarman is true and null otherwise, so every use is guarded
     * by supportHarman or a null check.
     */
    private Xtended_Switch_Preference signalDoctorPref;
    /**
     * Read once in onCreate from the HTC customization reader; it retitles the beats switch,
     * changes the beats icon names and decides whether the signal doctor switch exists.
     */
    private boolean supportHarman = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is taken before super.onCreate; with no activity attached, nothing is
        // inflated and all preference fields stay null.
        Activity mContext = getActivity();
        super.onCreate(savedInstanceState);
        if (mContext != null) {
            addPreferencesFromResource(R.xml.torvevan_settings_theming_statusbar);
            themeAllPref = findPreference("theme_all");
            statusbarFilterPref = (Xtended_ColourPicker_Preference) findPreference("statusbar_filter");
            // Only the colour picker gets this fragment as change listener; the switches are
            // handled by the tree-click override instead.
            statusbarFilterPref.setOnPreferenceChangeListener(this);
            // Each cast assumes the XML declares that key as an Xtended_Switch_Preference; any
            // other type fails here with ClassCastException.
            batteryIconPref = (Xtended_Switch_Preference) findPreference("battery_icon");
            signalIconPref = (Xtended_Switch_Preference) findPreference("signal_icon");
            dataIconPref = (Xtended_Switch_Preference) findPreference("data_icon");
            wifiIconPref = (Xtended_Switch_Preference) findPreference("wifi_icon");
            alarmIconPref = (Xtended_Switch_Preference) findPreference("alarm_icon");
            volumeIconPref = (Xtended_Switch_Preference) findPreference("volume_icon");
            gpsIconPref = (Xtended_Switch_Preference) findPreference("gps_icon");
            bluetoothIconPref = (Xtended_Switch_Preference) findPreference("bluetooth_icon");
            syncIconPref = (Xtended_Switch_Preference) findPreference("sync_icon");
            headsetIconPref = (Xtended_Switch_Preference) findPreference("headset_icon");
            beatsIconPref = (Xtended_Switch_Preference) findPreference("beats_icon");
            hacIconPref = (Xtended_Switch_Preference) findPreference("hac_icon");
            nfcIconPref = (Xtended_Switch_Preference) findPreference("nfc_icon");
            try {
                // Any Throwable, such as a missing class or a failed reader lookup, is swallowed
                // and leaves supportHarman false, so the screen shows only the switches from the
                // XML.
                supportHarman = HtcCustomizationManager.getInstance().getCustomizationReader("Android_Multimedia", 1, false).readBoolean("support_harman", false);
            } catch (Throwable t) {
            }
            if (supportHarman) {
                // The beats slot is only retitled here; it keeps its key, slot number 11 and
                // stored preference.
                beatsIconPref.setTitle(R.string.torvevan_settings_theming_statusbar_harman);
                signalDoctorPref = new Xtended_Switch_Preference(mContext);
                signalDoctorPref.setTitle(R.string.torvevan_settings_theming_statusbar_harman_doctor);
                // An order one past the beats switch puts the new switch right after it inside
                // icons_category; for example, beats at order 10 gives the doctor switch order 11.
                signalDoctorPref.setOrder(beatsIconPref.getOrder() + 1);
                ((PreferenceGroup) getPreferenceScreen().findPreference("icons_category")).addPreference(signalDoctorPref);
            }
            // Run now so the freshly inflated switches show the stored themes before the screen is
            // first drawn.
            refreshIconPreferences();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // The picker value is parsed from its string form, so a value whose text is not a decimal
        // int throws NumberFormatException on the line below.
        String sValue = value.toString();
        boolean rvalue = true;
        // Only the filter picker is handled; returning false for anything else tells the framework
        // not to save that change itself.
        if (preference == statusbarFilterPref) {
            // commit writes synchronously, so the refresh below already reads the new colour.
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_icons_filter", Integer.parseInt(sValue)).commit();
        } else {
            rvalue = false;
        }
        // Runs for every change, rejected ones included, so the filter swatch and switches are
        // redrawn from stored values.
        refreshIconPreferences();
        return rvalue;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Stays true unless the picker is opened, in which case false is returned after the
        // fragment swap.
        boolean rvalue = true;
        // Unchecking a switch clears its theme; any other click opens the theme picker
        boolean openPicker = true;
        // The filter picker saves through onPreferenceChange, so its click sets no slot and opens
        // no picker.
        if (preference == statusbarFilterPref) {
            openPicker = false;
        } else if (preference == themeAllPref) {
            // Slot 0 makes applyPendingTheme write the picked package to every theme key.
            ThemePickerFragment.themeCount = 0;
        } else if (preference == batteryIconPref) {
            // When the switch reads as checked, slot 1 is set for the picker; otherwise the stored
            // battery package becomes the empty string, which refreshIconPreferences treats as no
            // theme.
            if (batteryIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 1;
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_battery", "").commit();
                openPicker = false;
            }
        } else if (preference == signalIconPref) {
            // Same pattern as battery with slot 2 and the signal key; each slot number below must
            // match its case in applyPendingTheme.
            if (signalIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 2;
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_signal", "").commit();
                openPicker = false;
            }
        } else if (preference == dataIconPref) {
            if (dataIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 3;
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_data", "").commit();
                openPicker = false;
            }
        } else if (preference == wifiIconPref) {
            if (wifiIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 4;
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_wifi", "").commit();
                openPicker = false;
            }
        } else if (preference == alarmIconPref) {
            if (alarmIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 5;
            } else {
                // The alarm slot's key is alarm_clock, the same key that refreshIconPreferences
                // and case 5 use.
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_alarm_clock", "").commit();
                openPicker = false;
            }
        } else if (preference == volumeIconPref) {
            if (volumeIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 6;
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_volume", "").commit();
                openPicker = false;
            }
        } else if (preference == gpsIconPref) {
            if (gpsIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 7;
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_gps", "").commit();
                openPicker = false;
            }
        } else if (preference == bluetoothIconPref) {
            if (bluetoothIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 8;
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_bluetooth", "").commit();
                openPicker = false;
            }
        } else if (preference == syncIconPref) {
            if (syncIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 9;
            } else {
                // The sync slot uses the sync_active key, matching case 9 and the refresh.
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_sync_active", "").commit();
                openPicker = false;
            }
        } else if (preference == headsetIconPref) {
            if (headsetIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 10;
            } else {
                // The headset slot uses the headset_plug key, matching case 10 and the refresh.
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_headset_plug", "").commit();
                openPicker = false;
            }
        } else if (preference == beatsIconPref) {
            if (beatsIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 11;
            } else {
                // This key is also used when the slot is retitled for Harman devices.
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_beats_effect", "").commit();
                openPicker = false;
            }
        } else if (preference == hacIconPref) {
            if (hacIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 12;
            } else {
                // The HAC slot uses the hac_status key, which is the one refreshIconPreferences
                // reads for it.
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_hac_status", "").commit();
                openPicker = false;
            }
        } else if (preference == nfcIconPref) {
            if (nfcIconPref.isChecked()) {
                ThemePickerFragment.themeCount = 13;
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_nfc", "").commit();
                openPicker = false;
            }
        } else if (signalDoctorPref != null && preference == signalDoctorPref) {
            if (signalDoctorPref.isChecked()) {
                ThemePickerFragment.themeCount = 14;
            } else {
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_signal_doctor", "").commit();
                openPicker = false;
            }
        }
        // The slot reaches the picker only through the static ThemePickerFragment.themeCount, so
        // it must be set before this swap; for example, a checked Wi-Fi click leaves themeCount at
        // 4.
        if (openPicker) {
            // Added to the back stack so that going back returns here and onResume runs
            // applyPendingTheme for the slot just set.
            getFragmentManager().beginTransaction().replace(1, new ThemePickerFragment()).addToBackStack(null).commit();
            // False is returned once the picker has been opened.
            rvalue = false;
        }
        // Because the refresh rebuilds each checked state from stored values, a switch with no
        // stored package shows unchecked again even right after being clicked on.
        refreshIconPreferences();
        // The superclass result is ignored; the value computed above is what is returned.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return rvalue;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity is cast to ToolbarActivity, so hosting this fragment in any other activity
        // throws ClassCastException here.
        final ActionBarCompat actionBar = ((ToolbarActivity)getActivity()).getActionBarCompat();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.torvevan_settings_theming);
            actionBar.setTitle(R.string.torvevan_settings_theming_statusbar);
            // The subtitle is cleared so that none left by another screen remains.
            actionBar.setSubtitle((CharSequence)null);
        }
        // Order matters: the pending picker choice is stored first so that the refresh below shows
        // it.
        applyPendingTheme();
        refreshIconPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds every icon switch from storage in one pattern. It first shows the stock icon
     * through AppUtils.blurDrawable, clears the summary and unchecks the switch. Then, when the
     * stored package is non-empty, installed and yields the icon, it shows that icon, uses the
     * package's app label as summary and checks the switch. An empty string, an uninstalled
     * package or a null drawable all leave the stock state.
     */
    private void refreshIconPreferences() {
        Activity mContext = getActivity();
        // -1 is both the default colour and the fallback for a missing key, so an unset filter
        // matches the default.
        statusbarFilterPref.setDefaultColour(-1);
        statusbarFilterPref.setColour(Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_statusbar_icons_filter", -1));
        // Unlike most slots, the stock lookup (stat_sys_battery_90) and the theme lookup below
        // (stat_sys_battery_60) use different resource names.
        batteryIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_battery_90", "com.android.systemui")));
        batteryIconPref.setSummary(null);
        batteryIconPref.setChecked(false);
        String batteryIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_battery", "");
        // isEmpty is tested first, so the empty string written by an unchecked click
        // short-circuits before the package check.
        if (!batteryIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, batteryIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_battery_60", batteryIconTheme);
            // A theme package lacking this resource yields null, leaving the switch unchecked with
            // the stock icon even though a package is stored.
            if (backSurface != null) {
                batteryIconPref.setIcon(backSurface);
                batteryIconPref.setSummary(AppUtils.getAppLabel(mContext, batteryIconTheme));
                batteryIconPref.setChecked(true);
            }
        }
        // Signal and most later slots use one resource name for both the stock and theme lookups.
        signalIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_5signal_5", "com.android.systemui")));
        signalIconPref.setSummary(null);
        signalIconPref.setChecked(false);
        String signalIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_signal", "");
        if (!signalIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, signalIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_5signal_5", signalIconTheme);
            if (backSurface != null) {
                signalIconPref.setIcon(backSurface);
                signalIconPref.setSummary(AppUtils.getAppLabel(mContext, signalIconTheme));
                signalIconPref.setChecked(true);
            }
        }
        dataIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_data_inandout_h", "com.android.systemui")));
        dataIconPref.setSummary(null);
        dataIconPref.setChecked(false);
        String dataIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_data", "");
        if (!dataIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, dataIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_data_inandout_h", dataIconTheme);
            if (backSurface != null) {
                dataIconPref.setIcon(backSurface);
                dataIconPref.setSummary(AppUtils.getAppLabel(mContext, dataIconTheme));
                dataIconPref.setChecked(true);
            }
        }
        wifiIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_wifi_signal_4", "com.android.systemui")));
        wifiIconPref.setSummary(null);
        wifiIconPref.setChecked(false);
        String wifiIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_wifi", "");
        if (!wifiIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, wifiIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_wifi_signal_4", wifiIconTheme);
            if (backSurface != null) {
                wifiIconPref.setIcon(backSurface);
                wifiIconPref.setSummary(AppUtils.getAppLabel(mContext, wifiIconTheme));
                wifiIconPref.setChecked(true);
            }
        }
        alarmIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_notify_alarm", "com.android.systemui")));
        alarmIconPref.setSummary(null);
        alarmIconPref.setChecked(false);
        String alarmIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_alarm_clock", "");
        if (!alarmIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, alarmIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_notify_alarm", alarmIconTheme);
            if (backSurface != null) {
                alarmIconPref.setIcon(backSurface);
                alarmIconPref.setSummary(AppUtils.getAppLabel(mContext, alarmIconTheme));
                alarmIconPref.setChecked(true);
            }
        }
        volumeIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_ringer_vibrate", "com.android.systemui")));
        volumeIconPref.setSummary(null);
        volumeIconPref.setChecked(false);
        String volumeIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_volume", "");
        if (!volumeIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, volumeIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_ringer_vibrate", volumeIconTheme);
            if (backSurface != null) {
                volumeIconPref.setIcon(backSurface);
                volumeIconPref.setSummary(AppUtils.getAppLabel(mContext, volumeIconTheme));
                volumeIconPref.setChecked(true);
            }
        }
        gpsIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_gps_on", "com.android.systemui")));
        gpsIconPref.setSummary(null);
        gpsIconPref.setChecked(false);
        String gpsIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_gps", "");
        if (!gpsIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, gpsIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_gps_on", gpsIconTheme);
            if (backSurface != null) {
                gpsIconPref.setIcon(backSurface);
                gpsIconPref.setSummary(AppUtils.getAppLabel(mContext, gpsIconTheme));
                gpsIconPref.setChecked(true);
            }
        }
        bluetoothIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_data_bluetooth", "com.android.systemui")));
        bluetoothIconPref.setSummary(null);
        bluetoothIconPref.setChecked(false);
        String bluetoothIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_bluetooth", "");
        if (!bluetoothIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, bluetoothIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_data_bluetooth", bluetoothIconTheme);
            if (backSurface != null) {
                bluetoothIconPref.setIcon(backSurface);
                bluetoothIconPref.setSummary(AppUtils.getAppLabel(mContext, bluetoothIconTheme));
                bluetoothIconPref.setChecked(true);
            }
        }
        syncIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_sync", "com.android.systemui")));
        syncIconPref.setSummary(null);
        syncIconPref.setChecked(false);
        String syncIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_sync_active", "");
        if (!syncIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, syncIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_sync", syncIconTheme);
            if (backSurface != null) {
                syncIconPref.setIcon(backSurface);
                syncIconPref.setSummary(AppUtils.getAppLabel(mContext, syncIconTheme));
                syncIconPref.setChecked(true);
            }
        }
        headsetIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_headphones", "com.android.systemui")));
        headsetIconPref.setSummary(null);
        headsetIconPref.setChecked(false);
        String headsetIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_headset_plug", "");
        if (!headsetIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, headsetIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_headphones", headsetIconTheme);
            if (backSurface != null) {
                headsetIconPref.setIcon(backSurface);
                headsetIconPref.setSummary(AppUtils.getAppLabel(mContext, headsetIconTheme));
                headsetIconPref.setChecked(true);
            }
        }
        // The beats icon name comes from later overrides: stat_sys_beats by default,
        // stat_sys_boomsound when the device name contains htc_m8, and stat_sys_ls when
        // supportHarman is true, which wins over both. For example, an htc_m8 device with
        // supportHarman ends on stat_sys_ls. All three are loaded from com.htc.framework.
        beatsIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_beats", "com.htc.framework")));
        if (AppUtils.getDeviceName().contains("htc_m8")) {
            beatsIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_boomsound", "com.htc.framework")));
        }
        if (supportHarman) {
            beatsIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_ls", "com.htc.framework")));
        }
        beatsIconPref.setSummary(null);
        beatsIconPref.setChecked(false);
        String beatsIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_beats_effect", "");
        if (!beatsIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, beatsIconTheme)) {
            // The theme lookup repeats the same override order, so only the last chosen name is
            // tried; if it yields null, the earlier names are not tried again.
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_beats", beatsIconTheme);
            if (AppUtils.getDeviceName().contains("htc_m8")) {
                backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_boomsound", beatsIconTheme);
            }
            if (supportHarman) {
                backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_ls", beatsIconTheme);
            }
            if (backSurface != null) {
                beatsIconPref.setIcon(backSurface);
                beatsIconPref.setSummary(AppUtils.getAppLabel(mContext, beatsIconTheme));
                beatsIconPref.setChecked(true);
            }
        }
        hacIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_hac", "com.android.systemui")));
        hacIconPref.setSummary(null);
        hacIconPref.setChecked(false);
        String hacIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_hac_status", "");
        if (!hacIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, hacIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_hac", hacIconTheme);
            if (backSurface != null) {
                hacIconPref.setIcon(backSurface);
                hacIconPref.setSummary(AppUtils.getAppLabel(mContext, hacIconTheme));
                hacIconPref.setChecked(true);
            }
        }
        // The NFC stock icon comes from com.android.nfc rather than the system UI package.
        nfcIconPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_nfc_vzw", "com.android.nfc")));
        nfcIconPref.setSummary(null);
        nfcIconPref.setChecked(false);
        String nfcIconTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_nfc", "");
        if (!nfcIconTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, nfcIconTheme)) {
            Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "stat_sys_nfc_vzw", nfcIconTheme);
            if (backSurface != null) {
                nfcIconPref.setIcon(backSurface);
                nfcIconPref.setSummary(AppUtils.getAppLabel(mContext, nfcIconTheme));
                nfcIconPref.setChecked(true);
            }
        }
        // Guarded by supportHarman because signalDoctorPref exists only then.
        if (supportHarman) {
            signalDoctorPref.setIcon(AppUtils.blurDrawable(mContext, StatusIconHelper.loadThemeIcon(mContext, "stat_sys_sd", "com.htc.framework")));
            signalDoctorPref.setSummary(null);
            signalDoctorPref.setChecked(false);
            String signalDoctorTheme = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_statusbar_theme_signal_doctor", "");
            if (!signalDoctorTheme.isEmpty() && AppUtils.isPackageInstalled(mContext, signalDoctorTheme)) {
                // The theme lookup uses the name signal_doctor, while the stock icon above uses
                // stat_sys_sd.
                Drawable backSurface = StatusIconHelper.loadThemeIcon(mContext, "signal_doctor", signalDoctorTheme);
                if (backSurface != null) {
                    signalDoctorPref.setIcon(backSurface);
                    signalDoctorPref.setSummary(AppUtils.getAppLabel(mContext, signalDoctorTheme));
                    signalDoctorPref.setChecked(true);
                }
            }
        }
    }

    // Stores the package chosen in the theme picker for the icon slot that opened it
    private void applyPendingTheme() {
        // Nothing is saved unless popRequested is set; selectedPackage and themeCount are read
        // only in that case.
        if (ThemePickerFragment.popRequested) {
            String popPackage = ThemePickerFragment.selectedPackage;
            // themeCount still holds the slot that onPreferenceTreeClick last set, for example 4
            // after a Wi-Fi click, and picks the key written below.
            int popCount = ThemePickerFragment.themeCount;
            switch (popCount) {
                case 0: // Apply to everything!!
                    // Slot 0 writes the same package to 17 keys, each with its own commit; the
                    // signal doctor key is written whether or not that switch exists.
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_bluetooth", popPackage).commit();            
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_felica_lock", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_alarm_clock", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_gps", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_hac_status", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_headset_plug", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_sync_active", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_volume", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_location", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_beats_effect", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_hac", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_wifi", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_data", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_signal", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_battery", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_nfc", popPackage).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_signal_doctor", popPackage).commit();
                    break;
                case 1: // Battery
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_battery", popPackage).commit();
                    break;
                case 2: // Signal
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_signal", popPackage).commit();
                    break;
                case 3: // Data
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_data", popPackage).commit();
                    break;
                case 4: // Wifi
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_wifi", popPackage).commit();
                    break;
                case 5: // Alarm
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_alarm_clock", popPackage).commit();
                    break;
                case 6: // Volume
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_volume", popPackage).commit();
                    break;
                case 7: // GPS
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_gps", popPackage).commit();
                    break;
                case 8: // Bluetooth
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_bluetooth", popPackage).commit();
                    break;
                case 9: // Sync
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_sync_active", popPackage).commit();
                    break;
                case 10: // Headset
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_headset_plug", popPackage).commit();
                    break;
                case 11: // Beats
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_beats_effect", popPackage).commit();
                    break;
                case 12: // HAC
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_hac_status", popPackage).commit();
                    break;
                case 13: // NFC
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_nfc", popPackage).commit();
                    break;
                case 14: // Signal Doctor
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_theme_signal_doctor", popPackage).commit();
                    break;
                // Any other themeCount stores nothing.
                default:
                    break;
            }
        }
        // Cleared outside the if, so a later resume never saves the same pick twice.
        ThemePickerFragment.popRequested = false;
        // Redraws so the newly stored package shows at once; onResume also refreshes right after
        // this call.
        refreshIconPreferences();
    }
}
