/*
 * Replaces the first argument of the hooked method with the configured signal level before it
 * runs.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class SignalLevelHook extends XC_MethodHook {

    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        int level = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_signal_level", 0);

        // A stored level of 0, also the default, keeps the caller's original argument.
        if (level != 0) {
            param.args[0] = level;
        }
    }
}
