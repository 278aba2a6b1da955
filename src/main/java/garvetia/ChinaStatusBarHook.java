/*
 * Forces the hooked method to return true exactly when the stored misc_china string contains
 * "statusbar", and false otherwise, including when nothing is stored.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class ChinaStatusBarHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        param.setResult(Prefs.getSettingsXposedPrefs()
                .getString("torvevan_settings_misc_china", "")
                .contains("statusbar"));
    }

}
