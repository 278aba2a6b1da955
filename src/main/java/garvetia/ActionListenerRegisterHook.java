/*
 * Before the hooked registration method runs, hooks onclickOption(int) on the class of its first
 * argument, unhooking any earlier such hook so only one stays active.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class ActionListenerRegisterHook extends XC_MethodHook {
    protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        if (LauncherHooks.gridUnhook != null) {
            LauncherHooks.gridUnhook.unhook();
        }
        // The returned Unhook is kept in LauncherHooks.gridUnhook so the next registration can
        // remove this hook before adding another.
        LauncherHooks.gridUnhook = XposedHelpers.findAndHookMethod(param.args[0].getClass(), "onclickOption", new Object[]{Integer.TYPE, new OnclickOptionArgHook(this)});
    }
}
