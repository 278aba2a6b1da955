/*
 * Click listener that builds an explicit ACTION_MAIN intent for the module's Main activity. It
 * hands that intent to the method named by action, called reflectively on the tile view's tag
 * object.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class OpenSettingsClick implements View.OnClickListener {
    final XC_MethodHook.MethodHookParam param;
    final String action;
    final QuickTileHook hook;

    OpenSettingsClick(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String action) {
        this.hook = hook;
        this.param = param;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent mainActivity = new Intent(Intent.ACTION_MAIN).setComponent(
                    new ComponentName("torvevan.xtended.settings", "torvevan.xtended.settings.Main"));
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from outside an activity task. Any
            // exception from the reflective call is swallowed silently.
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            XposedHelpers.callMethod(((View) param.thisObject).getTag(), action, mainActivity);
        } catch (Exception ex) {
        }
    }
}
