/*
 * Replaces the hooked method's return value with true once it has run.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class AlwaysTrueAfterHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        param.setResult(true);
    }
}
