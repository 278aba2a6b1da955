/*
 * Overwrites the hooked method's first argument before it runs: false only when the stored quick
 * settings style is 0, otherwise true, including when the key is unset.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class QsStyleHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        param.args[0] = Prefs.getSettingsXposedPrefs().getInt(
                "torvevan_settings_statusbar_qs_style", 1) != 0;
    }
}
