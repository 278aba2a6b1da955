/*
 * On click, reflectively calls methodName on the hooked view's tag, passing the stored intent as
 * the single argument. Any Exception, such as a missing method or a null tag, is swallowed, so the
 * click then does nothing.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class TileClickListener implements View.OnClickListener {
    final XC_MethodHook.MethodHookParam hookParam;
    final Intent intent;
    final String methodName;
    final QuickSettingsHook2 outer;

    TileClickListener(QuickSettingsHook2 outer, XC_MethodHook.MethodHookParam hookParam, String methodName, Intent intent) {
        this.outer = outer;
        this.hookParam = hookParam;
        this.methodName = methodName;
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        try {
            XposedHelpers.callMethod(((View) hookParam.thisObject).getTag(), methodName,
                    intent);
        } catch (Exception e) {
        }
    }
}
