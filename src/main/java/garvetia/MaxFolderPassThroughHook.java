/*
 * When the max-folder setting is on, makes the hooked method return its first argument unchanged.
 * Because the result is set before the method runs, its body is skipped.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class MaxFolderPassThroughHook extends XC_MethodHook {
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_max_folder", false)) {
            param.setResult(param.args[0]);
        }
    }
}
