/*
 * After the hooked method runs for a slot, asks the object's service to set that slot's icon
 * invisible whenever StatusIconHelper reports it hidden.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class IconVisibilityHook extends XC_MethodHook {
    public void afterHookedMethod(MethodHookParam methodHookParam) {
        String slot = (String) methodHookParam.args[0];
        Object service = XposedHelpers.callMethod(methodHookParam.thisObject, "getService");
        if (StatusIconHelper.isIconHidden(slot)) {
            XposedHelpers.callMethod(service, "setIconVisibility", new Object[]{slot, false});
        }
    }
}
