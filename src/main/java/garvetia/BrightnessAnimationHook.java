/*
 * Swallows one specific animateScreenBrightness call when the CRT-off option is set, raising
 * ListAnimationState.crtOff so CrtPowerHook plays the off animation.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class BrightnessAnimationHook extends XC_MethodHook {
	
	protected void beforeHookedMethod(final MethodHookParam param) {
		if (Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_crt_off", 0) != 0) {
			// Example: arguments (0, 0, 0, -1) match and are dropped; (0, 0, 0, 0) runs unchanged.
			if ((Integer)param.args[0] == 0 && (Integer)param.args[1] == 0
					&& (Integer)param.args[2] == 0 && (Integer)param.args[3] == -1) {
				ListAnimationState.crtOff = true;
				param.setResult(null);
			}
		}
	}
}
