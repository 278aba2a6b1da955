/*
 * After the hooked method returns, replaces its boolean result with whether the misc china setting
 * string contains "lockscreen".
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class ChinaSenseHook extends XC_MethodHook {

	

	@Override
	public void afterHookedMethod(MethodHookParam param) {

		final String unlockprefs = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_misc_china", "");
		
		param.setResult(unlockprefs.contains("lockscreen"));

	}
};
