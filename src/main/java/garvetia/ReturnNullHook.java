/*
 * Skips the hooked method entirely, making it return null without running its body.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class ReturnNullHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        param.setResult(null);
    }
}
