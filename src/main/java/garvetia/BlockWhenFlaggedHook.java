package garvetia;

import de.robv.android.xposed.XC_MethodHook;

/**
 * Skips the hooked method entirely while a reset is pending or animations are blocked.
 */
final class BlockWhenFlaggedHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        if (ListAnimationState.resetPending || ListAnimationState.blockAnimations) {
            // Setting a result before the call makes Xposed skip the original method and return
            // null.
            param.setResult(null);
        }
    }
}
