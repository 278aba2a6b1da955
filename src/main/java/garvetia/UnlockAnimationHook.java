/*
 * Before the hooked method runs, sets the object's m_bSkipUnlockAnimation to the inverse of the
 * unlock-animation pref. The pref defaults to true, so by default the animation is not skipped.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class UnlockAnimationHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        boolean unlockAnim = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_unlock_anim", true);
        XposedHelpers.setBooleanField(param.thisObject, "m_bSkipUnlockAnimation", !unlockAnim);
    }
}
