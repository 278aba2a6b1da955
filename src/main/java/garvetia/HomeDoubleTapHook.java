/*
 * Before the window manager handles a home double tap, runs the configured action in its place
 * when button customization is on and the framework reports a double press. The action comes from
 * a preference keyed by lock state and defaults to 3, which toggles recents in HomeActionRunnable.
 * It runs later, on the window manager's handler.
 */
package garvetia;

import android.content.Context;
import android.os.Handler;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class HomeDoubleTapHook extends XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) {
        boolean locked = (Boolean) XposedHelpers.callMethod(param.thisObject, "keyguardOn");
        String lockSuffix = "";
        if (locked) lockSuffix += "_locked";

        Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");

        String prefKey = "torvevan_settings_buttons_home_doubletap" + lockSuffix;
        // With the keyguard shown the key becomes
        // "torvevan_settings_buttons_home_doubletap_locked", so locked and unlocked taps can map
        // to different actions.
        int action = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt(prefKey, 3);

        boolean isDoubleTap = false;
        try {
            isDoubleTap = XposedHelpers.getBooleanField(param.thisObject, "mIsDoublePressingHomeKey");
        } catch (Throwable ignored) {
        }

        try {
            // Where the mDoubleTapOnHomeBehavior field exists, its value overrides the boolean
            // read above, and only the value 1 counts as a double tap.
            isDoubleTap = XposedHelpers.getIntField(param.thisObject, "mDoubleTapOnHomeBehavior") == 1;
        } catch (Throwable ignored) {
        }

        boolean buttonsEnabled = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean(
                "torvevan_settings_buttons_enabled", false);
        if (buttonsEnabled && isDoubleTap) {
            Handler handler = (Handler) XposedHelpers.getObjectField(param.thisObject, "mHandler");
            handler.post(new HomeActionRunnable(this, action, context, param, prefKey));
            try {
                // Marks the home press consumed where that field exists, so the window manager
                // ignores the rest of the press.
                XposedHelpers.setBooleanField(param.thisObject, "mHomeConsumed", true);
            } catch (Throwable ignored) {
            }
            // Skips the original method so the framework's default double-tap action does not also
            // run.
            param.setResult(null);
        }
    }
}
