/*
 * After the power saver list's onCreate, and only when the module's backported power control
 * switch is on, this appends seven checkbox preferences to its mPrefGroup: on-screen animation,
 * screen timeout, Bluetooth, Wi-Fi, data sync, GPS and GSM. Each checkbox gets a title and summary
 * from the module's own resources through XModuleResources. Its key is the same string as a
 * Settings.Secure name, and its checked state is taken from that secure setting. This hook only
 * reads the settings and writes none of them.
 */
package garvetia;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XModuleResources;
import android.provider.Settings;

import com.htc.preference.HtcCheckBoxPreference;
import com.htc.preference.HtcPreferenceGroup;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

final class PowerSaverPreferenceHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // adds a checkbox to the power saver list for each power saving setting
        Context mActivity = (Context) XposedHelpers.callMethod(param.thisObject, "getActivity");
        // The activity and mPrefGroup are read before the switch is checked, so a missing method
        // or field throws even when the feature is off.
        HtcPreferenceGroup mPrefGroup = (HtcPreferenceGroup) XposedHelpers.getObjectField(param.thisObject, "mPrefGroup");
        final ContentResolver cr = mActivity.getContentResolver();

        // See if enabled
        final SharedPreferences prefs = Prefs.getSettingsXposedPrefs();
        // The default is false, so the list is untouched until the option has been set.
        final boolean ENABLE_BACKPORTED_PWR_CTRL = prefs.getBoolean("torvevan_settings_system_powersaver_enable", false);
        if ( ENABLE_BACKPORTED_PWR_CTRL != true) {
            return;
        }

        // onscreen animation
        HtcCheckBoxPreference wPref = new HtcCheckBoxPreference(mActivity);
        // Module strings come from the module APK at XInit.modulePath. A new XModuleResources
        // instance is created for every string read.
        String ittl = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_onscreen_animation);
        String iitl = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_onscreen_animation_summary);
        wPref.setTitle(ittl);
        wPref.setSummary(iitl);
        wPref.setKey("power_saving_onscreen_animation");
        // A missing setting counts as enabled because getInt's default of 1 gives true; only a
        // stored 0 leaves the box unchecked.
        boolean val = Settings.Secure.getInt(cr, "power_saving_onscreen_animation", 1) != 0;
        wPref.setChecked(val);
        // The key given above must equal the secure setting name read here for the box to show
        // that setting's state.
        mPrefGroup.addPreference(wPref);

        // screen timeout
        HtcCheckBoxPreference scPref = new HtcCheckBoxPreference(mActivity);
        String ttl = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_screen_timeout);
        String itl = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_screen_timeout_summary);
        scPref.setTitle(ttl);
        scPref.setSummary(itl);
        // Same pattern as the block above: the key and the secure setting name are the same
        // string.
        scPref.setKey("power_saving_screen_timeout");
        boolean value = Settings.Secure.getInt(cr, "power_saving_screen_timeout", 1) != 0;
        scPref.setChecked(value);
        mPrefGroup.addPreference(scPref);

        // Bluetooth
        HtcCheckBoxPreference blPref = new HtcCheckBoxPreference(mActivity);
        String title = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_bluetooth);
        String itle = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_bluetooth_summary);
        blPref.setTitle(title);
        blPref.setSummary(itle);
        blPref.setKey("power_saving_bluetooth");
        // Each block reads its own secure setting, so an unset value in one does not affect the
        // others.
        boolean bval = Settings.Secure.getInt(cr, "power_saving_bluetooth", 1) != 0;
        blPref.setChecked(bval);
        mPrefGroup.addPreference(blPref);

        // Wifi
        HtcCheckBoxPreference wlPref = new HtcCheckBoxPreference(mActivity);
        String wttl = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_wifi);
        String witl = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_wifi_summary);
        wlPref.setTitle(wttl);
        wlPref.setSummary(witl);
        wlPref.setKey("power_saving_wifi");
        boolean wval = Settings.Secure.getInt(cr, "power_saving_wifi", 1) != 0;
        wlPref.setChecked(wval);
        mPrefGroup.addPreference(wlPref);

        // Data sync
        HtcCheckBoxPreference dPref = new HtcCheckBoxPreference(mActivity);
        String dttl = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_sync);
        String ditl = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_sync_summary);
        dPref.setTitle(dttl);
        dPref.setSummary(ditl);
        dPref.setKey("power_saving_sync");
        boolean sval = Settings.Secure.getInt(cr, "power_saving_sync", 1) != 0;
        dPref.setChecked(sval);
        mPrefGroup.addPreference(dPref);

        // GPS
        HtcCheckBoxPreference gPref = new HtcCheckBoxPreference(mActivity);
        String gtitle = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_gps);
        String gitle = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_gps_summary);
        gPref.setTitle(gtitle);
        gPref.setSummary(gitle);
        gPref.setKey("power_saving_gps");
        boolean gval = Settings.Secure.getInt(cr, "power_saving_gps", 1) != 0;
        gPref.setChecked(gval);
        mPrefGroup.addPreference(gPref);

        // GSM
        HtcCheckBoxPreference pPref = new HtcCheckBoxPreference(mActivity);
        String pttl = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_gsm);
        String pitl = (String)XModuleResources.createInstance(XInit.modulePath, null)
                .getString(R.string.torvevan_powermanager_gsm_summary);
        pPref.setTitle(pttl);
        pPref.setSummary(pitl);
        pPref.setKey("power_saving_gsm");
        boolean pval = Settings.Secure.getInt(cr, "power_saving_gsm", 1) != 0;
        pPref.setChecked(pval);
        mPrefGroup.addPreference(pPref);
    }
}
