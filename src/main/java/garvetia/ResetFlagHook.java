package garvetia;

import de.robv.android.xposed.XC_MethodHook;

/**
 * After the hooked method returns, clears the CRT screen-on flag so BlockWhenFlaggedHook stops
 * blocking.
 */
final class ResetFlagHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        ListAnimationState.crtOn = false;
    }
}
