/*
 * Cancels the hooked method with a null result when the module's power saver is on and its
 * notification option is off; unset prefs let it run.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class PowerSaverNotifBlockHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        if (!Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_powersaver_enable_notif", true)
				&& Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_powersaver_enable", false)) {
            param.setResult(null);
        }
    }
}
