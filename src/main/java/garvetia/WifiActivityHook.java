/*
 * Before each call of the hooked method, copies the Wi-Fi activity setting (true when unset) into
 * mWifiActivityEnabled, so a changed setting takes effect on the next call.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class WifiActivityHook extends XC_MethodHook {

    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        Boolean enabled = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_wifi_activity", true);
        XposedHelpers.setBooleanField(param.thisObject, "mWifiActivityEnabled", enabled);
    }
}
