/*
 * Skips the hooked method with a null result when the mount-ISO pref is false. The pref defaults
 * to true, so the method runs normally.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class MountIsoHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        boolean mountIso = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_mountiso", true);
        if (!mountIso) {
            param.setResult(null);
        }
    }
}
