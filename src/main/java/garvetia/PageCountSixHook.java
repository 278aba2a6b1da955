/*
 * After the hooked method, overwrites this object's m_nPageCount field with 6.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class PageCountSixHook extends XC_MethodHook {
    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        XposedHelpers.setIntField(param.thisObject, "m_nPageCount", 6);
    }
}
