/*
 * After the hooked setup method returns, this registers the Notification plugin again with one
 * intent filter for the lock-screen set and remove notification actions. It calls both method
 * names, a and registerPlugins, on the hooked object with the same arguments, and ignores
 * whichever one is absent.
 */
package garvetia;

import android.content.IntentFilter;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class NotificationFilterHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        IntentFilter intent = new IntentFilter();
        intent.addAction("HtcLockScreenSetNotification");
        intent.addAction("HtcLockScreenRemoveNotification");
        intent.addAction("com.htc.intent.action.SET_NTF");
        intent.addAction("com.htc.intent.action.REMOVE_NTF");
        // A single-element array, so all four actions share one filter.
        IntentFilter[] filters = new IntentFilter[] { intent };
        try {
            XposedHelpers.callMethod(param.thisObject, "a", new Object[]{"Notification", filters, null});
        } catch (Throwable t) {}
        try {
            XposedHelpers.callMethod(param.thisObject, "registerPlugins", new Object[]{"Notification", filters, null});
        } catch (Throwable t) {}
    }
}
