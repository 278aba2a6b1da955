/*
 * With the max-folder setting on, the hooked method still runs, but its result is replaced by
 * false.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class MaxFolderFalseHook extends XC_MethodHook {
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_max_folder", false)) {
            param.setResult(false);
        }
    }
}
