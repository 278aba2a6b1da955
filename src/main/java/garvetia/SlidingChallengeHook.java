/*
 * Runs after the host view finishes inflating. It reads the sliding challenge layout and, when the
 * maximize-widgets preference is on, calls showChallenge(false) on it.
 */
package garvetia;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.getObjectField;

import android.view.ViewGroup;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class SlidingChallengeHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
        // The field is read before the preference check, so a missing field throws even when the
        // option is off.
        ViewGroup mSlidingChallengeLayout = (ViewGroup) getObjectField(param.thisObject, "mSlidingChallengeLayout");
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_maximize_widgets", false)) {
            callMethod(mSlidingChallengeLayout, "showChallenge", false);
        }
    }
}
