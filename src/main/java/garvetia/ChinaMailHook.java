/*
 * Runs after the hooked method and replaces its result with true only when the saved china setting
 * string contains "mail", otherwise false.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import torvevan.xtended.settings.Prefs;

final class ChinaMailHook extends XC_MethodHook {
        @Override
        public void afterHookedMethod(MethodHookParam params) {
                params.setResult(Prefs.getSettingsXposedPrefs().getString("torvevan_settings_misc_china", "").contains("mail"));
        }
}
