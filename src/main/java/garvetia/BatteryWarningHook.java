/*
 * Skips the hooked method entirely, returning null, whenever the battery warning preference is on;
 * otherwise the method runs as usual.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class BatteryWarningHook extends XC_MethodHook {

    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs()
                .getBoolean("torvevan_settings_system_battery_warning", false))
            param.setResult(null);
    }

}
