package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * Replaces the number of users the device supports with the stored one; 5, as the settings
 * screen shows, when never set.
 */
final class MaxUsersHook extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        param.setResult(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_maxusers", 5));
    }
}
