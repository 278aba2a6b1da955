/*
 * Long-press variant: calls methodName with the stored intent on the hooked view's tag and ignores
 * any Exception. It always returns true, so the long press counts as consumed and no normal click
 * follows it.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class TileLongClickListener2 implements View.OnLongClickListener {
    final QuickSettingsHook2 outer;
    final XC_MethodHook.MethodHookParam hookParam;
    final Intent intent;
    final String methodName;

    TileLongClickListener2(QuickSettingsHook2 outer, XC_MethodHook.MethodHookParam hookParam, String methodName, Intent intent) {
        this.outer = outer;
        this.hookParam = hookParam;
        this.methodName = methodName;
        this.intent = intent;
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            XposedHelpers.callMethod(((View) hookParam.thisObject).getTag(), methodName,
                    intent);
        } catch (Exception e) {
        }
        return true;
    }
}
