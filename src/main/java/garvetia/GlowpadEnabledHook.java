/*
 * Overrides the hooked method's boolean result with the glowpad setting, but only while custom
 * buttons are enabled. Otherwise the original result is left unchanged.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class GlowpadEnabledHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        boolean mExileButtonsEnabled = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false);
        if (mExileButtonsEnabled) {
            boolean bShowGlowpad = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_glowpad_enabled", true);
            param.setResult(bShowGlowpad);
        }
    }
}
