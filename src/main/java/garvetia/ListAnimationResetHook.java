package garvetia;

import de.robv.android.xposed.XC_MethodHook;

/**
 * Clears the shown positions and the scroll tracking (last first-visible position and offset), so
 * every item of a newly set-up list can animate again.
 */
final class ListAnimationResetHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        ListAnimationState.views.clear();
        ListAnimationState.scrollState = 0;
        ListAnimationState.lastPosition = 0;
    }
}
