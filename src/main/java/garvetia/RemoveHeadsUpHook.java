package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

/**
 * Skips removing the heads-up view when it is not in a window, as when heads-up was turned off
 * before the view was ever added; the window manager would throw for it.
 */
final class RemoveHeadsUpHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        View headsUpView = (View) XposedHelpers.getObjectField(param.thisObject, "mHeadsUpNotificationView");
        if (headsUpView == null || headsUpView.getWindowToken() == null) {
            param.setResult(null);
        }
    }
}
