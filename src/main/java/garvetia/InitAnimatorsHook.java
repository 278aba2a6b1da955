/*
 * After the hooked method, replaces all three shared snapshots with new all-zero InterpolatedState
 * objects, before captures and interpolation use them.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class InitAnimatorsHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        SystemUiHooks.layoutSnapshot = new InterpolatedState();
        SystemUiHooks.headerSnapshot = new InterpolatedState();
        SystemUiHooks.lastSnapshot = new InterpolatedState();
    }
}
