/*
 * Before the hooked battery LED update runs, replaces its mBatteryLight with the light that the
 * captured lights service returns for the ID LightsUtil.getLightId gives for 0.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.XInit;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.callStaticMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.setObjectField;

final class BatteryLightHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        // Until BatteryLedCaptureHook has stored a lights service, the update runs with the host's
        // own mBatteryLight left unchanged.
        if (FlashLedController.lightsService != null) {
            Class<?> LightsUtilClass = findClass("com.android.server.notification.LightsUtil", XInit.hostClassLoader);
            // This call also passes through LightsUtilHook, so FLASH_UNDER_CHARGE is refreshed
            // before the ID comes back.
            Object batteryId = callStaticMethod(LightsUtilClass, "getLightId", 0);
            Object bLight = callMethod(FlashLedController.lightsService, "getLight", batteryId);
            setObjectField(param.thisObject, "mBatteryLight", bLight);
        }
    }

}
