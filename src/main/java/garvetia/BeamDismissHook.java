/*
 * Cancels DisplayPowerState.dismissElectronBeam while the CRT-on option is non-zero and
 * CrtPowerHook has raised ListAnimationState.crtOn.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class BeamDismissHook extends XC_MethodHook {
	
	protected void beforeHookedMethod(final MethodHookParam param) {
		if (Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_crt_on", 0) != 0) {
			if (ListAnimationState.crtOn) {
				param.setResult(null);
			}
		}
	}
}
