/*
 * After the hooked method returns, forces its result to true whenever the volume-warning
 * preference is on; otherwise the original result stands.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class VolumeWarningHook extends XC_MethodHook {
    public void afterHookedMethod(XC_MethodHook.MethodHookParam mMethodHookParam) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_volume_warning", false)) {
            mMethodHookParam.setResult(true);
        }
    }
}
