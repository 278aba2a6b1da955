/*
 * Replaces the hooked method's return value, after it runs, with the stored ambient pulse setting,
 * defaulting to 3000.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class AmbientPulseVisHook extends XC_MethodHook {
	@Override
	protected void afterHookedMethod(final MethodHookParam param) {
		param.setResult(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_ambient_pulsevis", 3000));
	}
}
