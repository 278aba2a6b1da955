/*
 * Sets the hooked method's first argument to false before the original body runs, so that argument
 * must be a boolean.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class ForceFalseArgHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        param.args[0] = false;
    }
}
