/*
 * Long-click listener for a quick-settings tile that hands a stored intent to a method, named by
 * the action string, called reflectively on the tile view's tag object.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class HtcFlashlightLongClick implements View.OnLongClickListener {
    final XC_MethodHook.MethodHookParam param;
    final String action;
    final Intent intent;
    final QuickTileHook hook;

    HtcFlashlightLongClick(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String action, Intent intent) {
        this.hook = hook;
        this.param = param;
        this.action = action;
        this.intent = intent;
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            XposedHelpers.callMethod(((View) param.thisObject).getTag(), action, intent);
        } catch (Exception ex) {
        }
        // Returning true consumes the long press, even when the reflective call threw and the
        // exception was ignored.
        return true;
    }
}
