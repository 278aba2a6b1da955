package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * After-hook on {@code MyTabAdapter.isCNMode()} that replaces the return value
 * with one derived from the China-mode preference string —
 * returns {@code true} when it contains {@code "weather"}.
 */
final class CnModeResultHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // Matching is by substring, so any preference value containing "weather" enables the mode.
        // An empty default yields false.
        param.setResult(Prefs.getSettingsXposedPrefs().getString("torvevan_settings_misc_china", "").contains("weather"));
    }
}
