/*
 * After a notification service constructor, stores light 2 from the constructor's third argument,
 * then, if the service provides a LightsManager, overwrites it with that manager's light 2. Each
 * failing path is only logged.
 */
package garvetia;

import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.XInit;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;

final class NotificationServiceHook extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        try {
            FlashLedController.light = callMethod(param.args[2], "getLight", 2);
        } catch (Throwable ignored) {
            Log.d("Xtended Lights KITKAT", ignored.toString());
        }

        // Runs even when the first lookup succeeded, so where both work the LightsManager light is
        // the one kept.
        try {
            Class<?> LightsManagerClass = findClass("com.android.server.lights.LightsManager", XInit.hostClassLoader);
            Object manager = callMethod(param.thisObject, "getLocalService", LightsManagerClass);
            FlashLedController.light = callMethod(manager, "getLight", 2);
        } catch (Throwable ignored) {
            Log.d("Xtended Lights LOLLY", ignored.toString());
        }

    }
}
