/*
 * Makes the hooked method return false without running its body.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class ReturnFalseHook extends XC_MethodHook {
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        param.setResult(false);
    }
}
