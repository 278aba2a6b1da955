/*
 * Before the hooked call, forces its third argument to 0.85f and its fourth to true.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class ScaleArgsHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        param.args[2] = 0.85f;
        param.args[3] = true;
    }
}
