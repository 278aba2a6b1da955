/*
 * Runs before the host gesture filter's OnGesturePerformed and, when the three-finger preference
 * is on, replaces the host's handling with a configured action. Gesture codes below 5 are swipes:
 * the code becomes an absolute direction, host helpers name it, and the name forms the preference
 * key holding the action. Codes of 5 and above are taken as a tap with fixed keys. The action,
 * package and shortcut go to GestureActions.performGestureAction, followed by the host's vibration
 * feedback.
 */
package garvetia;

import android.content.Context;
import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.XInit;

final class ThreeFingerGestureHook extends XC_MethodHook {

	@Override
	public void beforeHookedMethod(final MethodHookParam param) {
		final Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
		if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_3finger_enabled", false)) {
			final int gesture = (Integer) param.args[0];
			// Two host methods may name the direction, and the second overwrites the first if both
			// succeed. Example: if getDirectionString returns left, the key is
			// torvevan_settings_buttons_3finger_LEFT. If both fail, the key ends with an
			// underscore and resolves to 0 unless such a value is stored.
			String direction = "";
			if (gesture < 5) {
				int directionInt = (Integer) XposedHelpers.callMethod(param.thisObject,
						"convertRelativeToAbsoluteDirection", gesture);
				try {
					direction = (String) XposedHelpers
							.callStaticMethod(
									XposedHelpers.findClass("com.htc.server.gesture.MultipleGestureDetector", XInit.hostClassLoader),
									"GestureToString", directionInt);
				} catch (Throwable t) {
				}
				try {
					direction = ((String) XposedHelpers.callMethod(param.thisObject, "getDirectionString", directionInt))
							.toUpperCase();
				} catch (Throwable t) {
				}
				String swipe = "torvevan_settings_buttons_3finger_" + direction;
				int action = Prefs.getSettingsXposedPrefs().getInt(swipe, 0);
				// 0 means no action is configured. The matching _package and _shortcut keys
				// default to empty strings.
				if (action != 0) {
					// Direction Swipe Actions Here
					String app = Prefs.getSettingsXposedPrefs().getString((swipe + "_package"), "");
					String shortcut = Prefs.getSettingsXposedPrefs().getString((swipe + "_shortcut"), "");
					GestureActions.performGestureAction(mContext, action, app, shortcut);
					Log.d("TorveVan 3 Finger:", "Swipe performed");

					// The feedback value comes from whichever of the two host fields exists, and
					// the later lookup wins if both do. performVibration is then tried once with a
					// trailing -1 and once without, each in its own try.
					Object feedback = null;
					try {
						feedback = XposedHelpers.getObjectField(param.thisObject, "mGesturePerformedVibrationPattern");
					} catch (Throwable t) {
					}
					try {
						feedback = XposedHelpers.getObjectField(param.thisObject, "mGesturePerformedVibrationDuration");
					} catch (Throwable t) {
					}
					if (feedback != null) {
						try {
							XposedHelpers.callMethod(param.thisObject, "performVibration", feedback, -1);
						} catch (Throwable t1) {
						}
						try {
							XposedHelpers.callMethod(param.thisObject, "performVibration", feedback);
						} catch (Throwable t2) {
						}
					}
				}
				// A null result skips the host's own gesture handling in every case here, even
				// when no action is configured.
				param.setResult(null);
			} else {
				// Tap Actions Here
				int action = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_3finger_tap", 0);
				// Reads the same shape of settings as a swipe, but from fixed tap keys.
				if (action != 0) {
					String app = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_3finger_tap_package", "");
					String shortcut = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_3finger_tap_shortcut", "");
					
					GestureActions.performGestureAction(mContext, action, app, shortcut);
					Log.d("TorveVan 3 Finger:", "Tap performed");

					long[] feedback = null;
					try {
						feedback = (long[]) XposedHelpers.getObjectField(param.thisObject,
								"mGesturePerformedVibrationPattern");
					} catch (Throwable t) {
					}
					try {
						feedback = (long[]) XposedHelpers.getObjectField(param.thisObject,
								"mGesturePerformedVibrationDuration");
					} catch (Throwable t) {
					}
					if (feedback != null) {
						try {
							XposedHelpers.callMethod(param.thisObject, "performVibration", feedback, -1);
						} catch (Throwable t3) {
						}
						try {
							XposedHelpers.callMethod(param.thisObject, "performVibration", feedback);
						} catch (Throwable t4) {
						}
					}
				}
				// Like the swipe branch, the host's handling is skipped even when the tap action
				// is 0.
				param.setResult(null);
			}
		}
	}
}
