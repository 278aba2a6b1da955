/*
 * Cancels the hooked method with a null result while the smartsync module preference is on, which
 * it is when unset.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class SmartSyncBlockHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) {
		if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_smartsync", true)) {
			param.setResult(null);
		}
    }
}
