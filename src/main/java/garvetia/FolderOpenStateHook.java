/*
 * Discards the hooked method's own return value after it runs. The result becomes true when the
 * max-folder pref is set, otherwise the open-folder pref, which defaults to false.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class FolderOpenStateHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        if (torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_max_folder", false)) {
            param.setResult(true);
        } else {
            param.setResult(torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_open_folder", false));
        }
    }
}
