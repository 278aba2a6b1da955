/*
 * Replaces the screen on/off effect of DisplayPowerController.setScreenOn with its electron-beam
 * animators, driven by the CRT preferences. The after-hook handles turning on. The before-hook
 * takes the call that follows BrightnessAnimationHook raising crtOff. Both read and reset the
 * shared flags in ListAnimationState.
 */
package garvetia;

import android.animation.ObjectAnimator;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class CrtPowerHook extends XC_MethodHook {
	
	protected void afterHookedMethod(final MethodHookParam param) {
		int crtOnOption = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_crt_on", 0);
		// Only for setScreenOn(true): crtOn is raised for BeamDismissHook, and a pending crtOff is
		// cleared so it cannot fire later.
		if((Boolean)param.args[0] && crtOnOption != 0) {
			ListAnimationState.crtOn = true;
			ListAnimationState.crtOff = false;
			Object mPowerState = XposedHelpers.getObjectField(param.thisObject, "mPowerState");
			ObjectAnimator mElectronBeamOnAnimator = (ObjectAnimator) XposedHelpers.getObjectField(param.thisObject, "mElectronBeamOnAnimator");
			if (!mElectronBeamOnAnimator.isStarted()) {
				// A level of exactly 1.0 means the beam is already fully on, so it is dismissed.
				// Otherwise the animator starts only if the beam prepares with the chosen option
				// and the screen is on; if not, it jumps to its end.
				if ((Float)XposedHelpers.callMethod(mPowerState, "getElectronBeamLevel") == 1.0f) {
					XposedHelpers.callMethod(mPowerState, "dismissElectronBeam");
				} else if ((Boolean)XposedHelpers.callMethod(mPowerState, "prepareElectronBeam", crtOnOption) &&
						(Boolean)XposedHelpers.callMethod(mPowerState, "isScreenOn")) {
					mElectronBeamOnAnimator.start();
				} else {
					mElectronBeamOnAnimator.end();
				}
			}
		}
	}

	protected void beforeHookedMethod(final MethodHookParam param) {
		int crtOffOption = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_crt_off", 0);
		if (ListAnimationState.crtOff && crtOffOption != 0) {
			// The original call is skipped and the flag consumed at once, so one brightness
			// request gives at most one off animation.
			param.setResult(null);
			ListAnimationState.crtOff = false;
			ObjectAnimator mElectronBeamOffAnimator = (ObjectAnimator) XposedHelpers.getObjectField(param.thisObject, "mElectronBeamOffAnimator");
			Object mPowerState = XposedHelpers.getObjectField(param.thisObject, "mPowerState");
			if (!mElectronBeamOffAnimator.isStarted()) {
				// At level 0.0 there is nothing to animate, so setScreenOn(false) is called
				// directly; it re-enters this hook with crtOff already false and runs the
				// original.
				if ((Float)XposedHelpers.callMethod(mPowerState, "getElectronBeamLevel") == 0.0f) {
					XposedHelpers.callMethod(mPowerState, "dismissElectronBeam");
					XposedHelpers.callMethod(param.thisObject, "setScreenOn", false);
				} else if ((Boolean)XposedHelpers.callMethod(mPowerState, "prepareElectronBeam", crtOffOption) &&
						(Boolean)XposedHelpers.callMethod(mPowerState, "isScreenOn")) {
					mElectronBeamOffAnimator.start();
				} else {
					mElectronBeamOffAnimator.end();
				}
			}
		}
	}
}
