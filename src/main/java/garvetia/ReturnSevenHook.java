/*
 * After the hooked method, its result becomes 7.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class ReturnSevenHook extends XC_MethodHook {
    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        param.setResult(7);
    }
}
