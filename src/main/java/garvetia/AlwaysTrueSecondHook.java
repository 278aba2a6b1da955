/*
 * Skips the hooked method entirely and makes the call return true.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class AlwaysTrueSecondHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        param.setResult(true);
    }
}
