/*
 * Replaces the hooked method's return value with the ambient pickup preference, which reads as
 * false when unset.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class AmbientPickupHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        param.setResult(Prefs.getSettingsXposedPrefs().getBoolean(
                "torvevan_settings_system_ambient_pickup", false));
    }
}
