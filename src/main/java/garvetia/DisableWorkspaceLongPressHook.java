/*
 * When LauncherHooks.isSenseMenuLocked() returns true, turns off long-press on the hooked object's
 * m_workspace before the hooked method runs. The method itself still runs.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class DisableWorkspaceLongPressHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        if (LauncherHooks.isSenseMenuLocked()) {
            Object workspace = XposedHelpers.getObjectField(param.thisObject, "m_workspace");
            XposedHelpers.callMethod(workspace, "setAllowLongPress", false);
        }
    }
}
