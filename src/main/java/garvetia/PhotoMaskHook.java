/*
 * Before the photo image view draws, hides or restores its "mMask" drawable by the
 * "torvevan_settings_misc_contact_mask" preference.
 */
package garvetia;

import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class PhotoMaskHook extends XC_MethodHook {

    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        Drawable mMask = (Drawable) XposedHelpers.getObjectField(param.thisObject, "mMask");
        if (mMask == null) return;
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_contact_mask", false)) {
            // Alpha 0 makes the mask fully transparent and 255 makes it fully opaque, so turning
            // the preference off undoes an earlier hide.
            mMask.setAlpha(0);
        } else {
            mMask.setAlpha(255);
        }
    }
}
