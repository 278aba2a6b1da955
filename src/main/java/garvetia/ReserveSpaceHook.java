/*
 * Makes the reserved notification space view visible again after the hooked method runs. The view
 * is read from mReserveNotificationSpace, and nothing happens when that field is null.
 */
package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

import static de.robv.android.xposed.XposedHelpers.getObjectField;

final class ReserveSpaceHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        View reserveSpace =
                (View) getObjectField(param.thisObject, "mReserveNotificationSpace");
        if (reserveSpace != null) reserveSpace.setVisibility(View.VISIBLE);
    }
}
