package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * Replaces SystemUI's own minor quick settings flag with the module's switch; off by default.
 */
final class MinorQsHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        param.setResult(Prefs.getSettingsXposedPrefs().getBoolean(
                "torvevan_settings_statusbar_minorqs_enable", false));
    }
}
