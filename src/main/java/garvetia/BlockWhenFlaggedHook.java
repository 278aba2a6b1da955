package garvetia;

import de.robv.android.xposed.XC_MethodHook;

/**
 * Skips the hooked method entirely while the CRT screen-on flag (until ResetFlagHook clears it) or
 * the screen-off flag is set.
 */
final class BlockWhenFlaggedHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        if (ListAnimationState.crtOn || ListAnimationState.crtOff) {
            // Setting a result before the call makes Xposed skip the original method and return
            // null.
            param.setResult(null);
        }
    }
}
