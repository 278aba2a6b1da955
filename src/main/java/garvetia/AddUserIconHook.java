/*
 * After the hooked user-list update, swaps the icon of the "mAddUser" entry for a drawable loaded
 * by name from the settings package.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;

final class AddUserIconHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) throws Throwable {
        // Any failure, such as a missing field or method, is swallowed, so the hooked screen still
        // finishes its update.
        try {
            Object mAddUser = XposedHelpers.getObjectField(param.thisObject, "mAddUser");
            Context mContext = (Context) XposedHelpers.callMethod(mAddUser, "getContext");
            Drawable iconIcon = AppUtils.loadDrawableFromPackage(mContext, "torvevan_settings_add_users", "torvevan.xtended.settings");
            // A null drawable leaves the existing icon in place.
            if (iconIcon != null) {
                XposedHelpers.callMethod(mAddUser, "setIcon", iconIcon);
            }
        } catch (Throwable t) {
        }
    }
}
