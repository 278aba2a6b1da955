/*
 * Replaces the hooked method's return value with the ambient state setting, which is read after
 * the original runs and defaults to false.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class AmbientStateHook extends XC_MethodHook {
    protected void afterHookedMethod(MethodHookParam methodHookParam) {
        methodHookParam.setResult(Prefs.getSettingsXposedPrefs()
                        .getBoolean("torvevan_settings_system_ambient_state", false)
        );
    }
}
