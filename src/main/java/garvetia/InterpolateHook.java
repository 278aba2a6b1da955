package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class InterpolateHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        // Skipped while values are being captured so snapshots are not blended mid-capture.
        if (!XposedHelpers.getBooleanField(param.thisObject, "mCaptureValues")) {
            // Argument 0 is the progress, 0 giving the layout state and 1 the header state.
            StatusBarHooks.lastSnapshot.interpolate(StatusBarHooks.layoutSnapshot, StatusBarHooks.headerSnapshot, (Float) param.args[0]);

            StatusBarHooks.applyValues(StatusBarHooks.lastSnapshot);
        }
    }
}
