package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * With the EAS policy option on, a device admin always reads as active, so mail accounts do not
 * ask to enforce their security policy.
 */
final class AdminActiveHook extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_eas_policy", false)) {
            param.setResult(true);
        }
    }
}
