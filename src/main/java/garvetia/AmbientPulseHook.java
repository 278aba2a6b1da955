/*
 * Replaces the hooked method's return value with the saved ambient pulse-in setting, or with 1000
 * when none is stored.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class AmbientPulseHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(final MethodHookParam param) {
        param.setResult(Prefs.getSettingsXposedPrefs().getInt(
                "torvevan_settings_system_ambient_pulsein", 1000));
    }
}
