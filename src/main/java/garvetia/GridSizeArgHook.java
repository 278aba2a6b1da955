/*
 * Before the hooked call, overwrites its third argument with LauncherHooks.gridOption.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class GridSizeArgHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        param.args[2] = LauncherHooks.gridOption;
    }
}
