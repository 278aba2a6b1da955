/*
 * Long-click counterpart of the intent click listener. It calls the method named at construction
 * on the tag of the view held in param.thisObject, with the stored intent, and ignores the view
 * that was pressed.
 */
package garvetia;

import android.content.Intent;
import android.view.View;
import android.view.View.OnLongClickListener;

import de.robv.android.xposed.XC_MethodHook.MethodHookParam;
import de.robv.android.xposed.XposedHelpers;

class IntentLongClickListener implements OnLongClickListener {
    final QuickTileHook hook;
    final String methodName;
    final Intent mIntent;
    final MethodHookParam param;

    IntentLongClickListener(QuickTileHook QuickTileHook, MethodHookParam methodHookParam, String str, Intent intent) {
        this.hook = QuickTileHook;
        this.param = methodHookParam;
        this.methodName = str;
        this.mIntent = intent;
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            // Invoke the named method on the tile view's tag with the stored intent
            XposedHelpers.callMethod(((View) this.param.thisObject).getTag(), this.methodName, new Object[] { this.mIntent });
            // Returning true reports the long press as consumed.
            return true;
        } catch (Exception e) {
            // Failures are swallowed but still return true, so the press counts as handled even
            // when the call threw.
            return true;
        }
    }
}
