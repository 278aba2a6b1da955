/*
 * Post-processes a rotation-choosing method. Once the system has booted, in sensor-driven
 * orientation modes it checks the auto-rotate setting and the listener's proposed rotation. It
 * keeps the proposal only if it appears in the user's allowed-rotations preference and otherwise
 * substitutes the caller's fallback. In every other case the original result is returned.
 */
package garvetia;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class AutoRotationHook extends XC_MethodHook {
    public void afterHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        ContentResolver cR = ((Context) XposedHelpers.getObjectField(methodHookParam.thisObject, "mContext")).getContentResolver();
        // args[0] is the requested orientation mode, args[1] the fallback rotation, and the result
        // the rotation the original method chose.
        int mOrientationMode = (Integer) methodHookParam.args[0];
        int mDefaultMode = (Integer) methodHookParam.args[1];
        int mCurrOrientMode = (Integer) methodHookParam.getResult();
        int mWindowRotation;
        boolean mSystemReady = false;
        // Either field name may exist. A missing field throws and is ignored, and the second read
        // wins when both exist, so the original result passes through until one of them reads
        // true.
        try {
            mSystemReady = XposedHelpers.getBooleanField(methodHookParam.thisObject, "mSystemBooted");
        } catch (Throwable throwable) {}
        try {
            mSystemReady = XposedHelpers.getBooleanField(methodHookParam.thisObject, "mBootCompleted");
        } catch (Throwable throwable) {}
        if (mSystemReady) {
            // Modes 4 and -1 are the only ones overridden; any other mode keeps the original
            // result.
            if (mOrientationMode == 4 || mOrientationMode == -1) {
                // With auto-rotate off in system settings, the result is forced to 0.
                if (Settings.System.getInt(cR, "accelerometer_rotation", 0) == 0) {
                    methodHookParam.setResult(0);
                    return;
                } else {
                    // The allowed list is matched as text. With the default "[1, 3]", a proposed
                    // rotation of 3 is kept while 2 falls back to args[1].
                    String mAllowedRotations = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_misc_rotations", "[1, 3]");
                    mWindowRotation = (Integer) XposedHelpers.callMethod(XposedHelpers.getObjectField(methodHookParam.thisObject, "mOrientationListener"), "getProposedRotation");
                    // A proposed rotation of 0 is accepted whatever the list contains.
                    if (mWindowRotation != 0) {
                        if (!mAllowedRotations.contains(String.valueOf(mWindowRotation))) {
                            mWindowRotation = mDefaultMode;
                        }
                    }
                }
            } else {
                mWindowRotation = mCurrOrientMode;
            }
        } else {
            mWindowRotation = mCurrOrientMode;
        }
        methodHookParam.setResult(mWindowRotation);
    }
}
