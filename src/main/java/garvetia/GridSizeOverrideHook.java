/*
 * Before the hooked call, copies any stored grid size override into LauncherHooks.gridOption.
 * GridSizeArgHook and TextShrinkHook read that value.
 */
package garvetia;

import android.content.SharedPreferences;

import de.robv.android.xposed.XC_MethodHook;

final class GridSizeOverrideHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        SharedPreferences prefs = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs();
        // If the key is absent, gridOption keeps its current value.
        if (prefs.contains("torvevan_settings_sense_grid_size_override")) {
            LauncherHooks.gridOption = prefs.getInt("torvevan_settings_sense_grid_size_override", 1);
        }
    }
}
