package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * Makes {@code onEvaluateFullscreenMode()} return {@code false} when the
 * landscape-IME preference is on.
 */
final class FullscreenModeHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // Only forces false when the pref is on. Otherwise the IME's own decision stands.
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_landscape_ime", false)) {
            param.setResult(false);
        }
    }
}
