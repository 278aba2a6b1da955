/*
 * After the hooked method, hides the shared clock container and starts the animation whose id was
 * given at construction; it is skipped while the container is null.
 */
package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

final class FadeOutHook extends XC_MethodHook {
    final int animationId;

    FadeOutHook(int ex) {
        animationId = ex;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        if (bar.clockContainer == null) {
            return;
        }
        bar.clockContainer.setVisibility(View.GONE);
        bar.clockContainer.startAnimation(bar.loadAnimation(animationId, null));
    }
}
