/*
 * After the hooked method, sets m_nPageCount to 6 and the class's static
 * DEFAULT_PAGE_COUNT_WIDGETHOME to 6. The static field affects every instance.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class PageCountSixStaticHook extends XC_MethodHook {
    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        XposedHelpers.setIntField(param.thisObject, "m_nPageCount", 6);
        XposedHelpers.setStaticIntField(param.thisObject.getClass(), "DEFAULT_PAGE_COUNT_WIDGETHOME", 6);
    }
}
