/*
 * Broadcast receiver registered by BlurBackgroundHook. On a configuration change it calls
 * makeExpandedInvisible on the status bar object captured from the hook call that created it.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class ConfigChangeReceiver extends BroadcastReceiver {

    final BlurBackgroundHook outerHook;
    final XC_MethodHook.MethodHookParam hookParam;

    ConfigChangeReceiver(BlurBackgroundHook item, XC_MethodHook.MethodHookParam param) {
        this.outerHook = item; this.hookParam = param;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null inputs end the call quietly.
        if (intent == null || context == null) {
            return;
        }
        final String intentAction = intent.getAction();
        // The receiver is registered for this action only, and the call targets
        // hookParam.thisObject from construction time.
        if (intentAction.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
            XposedHelpers.callMethod(hookParam.thisObject, "makeExpandedInvisible");
        }
    }

}
