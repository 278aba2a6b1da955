/*
 * Reapplies settings and asks the hooked status bar object to refresh itself when the module's own
 * status bar broadcast arrives, or when a configuration change with the theme category arrives.
 * The hook parameter captured at registration makes every refresh target that same instance. The
 * steps after updateResources are tried one by one, so a missing method skips only its own step.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XC_MethodHook;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static garvetia.bar.applySettings;

class ConfigReceiver extends BroadcastReceiver {
    final StatusBarHook owner;
    /**
     * Only its thisObject is used, as the target of the reflective refresh calls.
     */
    final XC_MethodHook.MethodHookParam hookParam;

    ConfigReceiver(StatusBarHook owner, XC_MethodHook.MethodHookParam param) {
        this.owner = owner;
        this.hookParam = param;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            if (intent.getAction().equals("xtended.intent.action.STATUSBAR") ||
                    (intent.getAction()
                                   .equals("com.htc.intent.action.CONFIGURATION_CHANGED") &&
                            intent.hasCategory("com.htc.intent.category.THEMEID"))) {
                // A theme change carries none of the module's extras, so a new intent requesting
                // the qs and xsviews parts is built. The module's own broadcast is passed through
                // as received, with whatever extras its sender set.
                if (intent.getAction().equals("com.htc.intent.action.CONFIGURATION_CHANGED") &&
                        intent.hasCategory("com.htc.intent.category.THEMEID")) {
                    try {
                        applySettings(new Intent().putExtra("qs",      		true)
                                                  .putExtra("xsviews",    	true));
                    } catch (Throwable t) {}

                } else {
                    try {
                        applySettings(intent);
                    } catch (Throwable t) {

                    }
                }

                // Not wrapped in a try, so if it throws, the remaining steps are skipped and the
                // exception leaves onReceive.
                callMethod(hookParam.thisObject, "updateResources");

                try {
                    callMethod(hookParam.thisObject, "prepareNavigationBarView");
                } catch (Throwable t) {
                }
                try {
                    callMethod(getObjectField(hookParam.thisObject, "carrierLabel"),
                            "updateResources");
                } catch (Throwable t) {
                }

                // Sent after every accepted broadcast through the shared context, not the context
                // passed to onReceive.
                bar.context.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE"));

                try {
                    callMethod(hookParam.thisObject, "updateRowStates");
                } catch (Throwable t) {}
            }
        }
    }
}
