/*
 * Replaces the hooked method's return value with the ambient pulse-out setting, an integer that
 * falls back to 1000 when unset.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class AmbientPulseOutHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        int value = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_ambient_pulseout", 1000);
        param.setResult(value);
    }
}
