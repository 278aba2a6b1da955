/*
 * After a capture, saves the header Y into headerSnapshot when the captured target is the hooked
 * object's mExpandedValues, and into layoutSnapshot otherwise, for InterpolateHook to blend later.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class ExpandedValuesHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        // Capture into the snapshot matching the values that were just captured
        Object mExpandedValues = XposedHelpers.getObjectField(param.thisObject, "mExpandedValues");
        if (param.args[0] == mExpandedValues) {
            SystemUiHooks.saveHeaderY(SystemUiHooks.headerSnapshot);
        } else {
            SystemUiHooks.saveHeaderY(SystemUiHooks.layoutSnapshot);
        }
    }
}
