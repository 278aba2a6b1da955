package garvetia;

import de.robv.android.xposed.XC_MethodHook;

/**
 * Clears the shown positions and counters so every item can animate again after the hooked call.
 */
final class ListAnimationResetHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        ListAnimationState.shownPositions.clear();
        ListAnimationState.pendingCount = 0;
        ListAnimationState.shownCount = 0;
    }
}
