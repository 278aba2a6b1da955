/*
 * Skips the hooked method, returning null, whenever the smartsync preference is on; an unset
 * preference counts as on.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class SmartSyncBlockHook2 extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) {
		if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_smartsync", true)) {
			param.setResult(null);
		}
    }
}
