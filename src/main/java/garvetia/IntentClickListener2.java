/*
 * Click listener for a hooked view. On click it reflectively calls a method, named at
 * construction, on the tag of the view the hook captured in param.thisObject, and passes the
 * stored intent. The clicked view argument is ignored, so the target always comes from the hook
 * parameter.
 */
package garvetia;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import de.robv.android.xposed.XC_MethodHook.MethodHookParam;
import de.robv.android.xposed.XposedHelpers;

class IntentClickListener2 implements OnClickListener {
    final QuickTileHook hook;
    final String methodName;
    final Intent mIntent;
    final MethodHookParam param;

    IntentClickListener2(QuickTileHook QuickTileHook, MethodHookParam methodHookParam, String str, Intent intent) {
        this.hook = QuickTileHook;
        this.param = methodHookParam;
        this.methodName = str;
        this.mIntent = intent;
    }

    @Override
    public void onClick(View view) {
        // Any exception from the reflective call is swallowed, so a click that can't be dispatched
        // does nothing.
        try {
            // Invoke the named method on the tile view's tag with the stored intent
            XposedHelpers.callMethod(((View) this.param.thisObject).getTag(), this.methodName, new Object[] { this.mIntent });
        } catch (Exception e) {
        }
    }
}
