package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

import static garvetia.bar.clockContainer;
import static garvetia.bar.loadAnimation;

/**
 * Behaves like ShowViewAnimHook as a separate hook class: after the hooked method it shows the
 * clock container and starts the configured animation without a listener, and skips when the
 * container is null.
 */
final class ShowViewAnimHookB extends XC_MethodHook {
    final int animResId;

    ShowViewAnimHookB(int animResId) {
        this.animResId = animResId;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        if (clockContainer != null) {
            clockContainer.setVisibility(View.VISIBLE);
            clockContainer.startAnimation(loadAnimation(animResId, null));
        }
    }
}
