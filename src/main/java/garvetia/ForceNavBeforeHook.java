/*
 * Before the hooked method runs, replaces its first argument with true when both the button
 * feature and the force-nav preference are enabled.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class ForceNavBeforeHook extends XC_MethodHook {
        @Override
        protected void beforeHookedMethod(MethodHookParam param) {
            if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)) {
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_force_nav", false)) {
                    param.args[0] = true;
                }
            }
        }
    }
