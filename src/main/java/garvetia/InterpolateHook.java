/*
 * Before the hooked method, unless mCaptureValues is set, blends layoutSnapshot toward
 * headerSnapshot by the first argument into lastSnapshot and applies its header Y; the snapshots
 * must already exist.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class InterpolateHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        if (!XposedHelpers.getBooleanField(param.thisObject, "mCaptureValues")) {
            SystemUiHooks.lastSnapshot.interpolate(SystemUiHooks.layoutSnapshot, SystemUiHooks.headerSnapshot, (Float) param.args[0]);

            SystemUiHooks.restoreHeaderY(SystemUiHooks.lastSnapshot);
        }
    }
}
