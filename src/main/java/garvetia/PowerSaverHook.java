/*
 * Skips the hooked method, returning null, only when power saver is enabled and its notification
 * preference is off. With the defaults, notification true and enabled false, the method always
 * runs.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class PowerSaverHook extends XC_MethodHook {

    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().
                getBoolean("torvevan_settings_system_powersaver_enable_notif", true) == false &&
                Prefs.getSettingsXposedPrefs()
                        .getBoolean("torvevan_settings_system_powersaver_enable", false) == true)
            param.setResult(null);
    }

}
