/*
 * Wraps the host's notification light update. Before it runs, the duration and
 * flash-while-charging preferences are written into whichever of the host's fields exist, and
 * fresh notification and battery light objects are swapped in. After it runs, the service goes to
 * FlashLedController.captureService, which starts or skips a flashing session. Each field write
 * has its own try, so a missing field skips only that write.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.XInit;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.callStaticMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static de.robv.android.xposed.XposedHelpers.setBooleanField;
import static de.robv.android.xposed.XposedHelpers.setIntField;
import static de.robv.android.xposed.XposedHelpers.setObjectField;
import static torvevan.xtended.settings.Prefs.getSettingsXposedPrefs;

final class NotificationLightsHook extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        // captureService reads mContext, mHandler, mScreenOn and the notification lists from this
        // service instance.
        FlashLedController.captureService(param);
    }

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        // Defaults are 5 for the duration and false for charging; the one charging value goes into
        // all four charging field names.
        int flashTimeout = getSettingsXposedPrefs().getInt("torvevan_settings_system_flash_led_duration", 5);
        boolean flashUnderCharge = getSettingsXposedPrefs().getBoolean("torvevan_settings_system_flash_during_plugged", false);

        try {
            setIntField(param.thisObject, "mFlashTimeout", flashTimeout);
        } catch (Throwable ignored) {
        }
        try {
            setBooleanField(param.thisObject, "mFlashNotifLightDuringCharging", flashUnderCharge);
        } catch (Throwable ignored) {
        }
        try {
            setBooleanField(param.thisObject, "mFlashDuringPlugged", flashUnderCharge);
        } catch (Throwable ignored) {
        }
        try {
            setBooleanField(param.thisObject, "mFlashDuringCharging", flashUnderCharge);
        } catch (Throwable ignored) {
        }
        try {
            setBooleanField(param.thisObject, "mFlashNotifLightUnderCharge", flashUnderCharge);
        } catch (Throwable ignored) {
        }

        // One try covers the whole swap: if LightsManager or getLocalService is missing,
        // everything after the failing call is skipped and the host's lights stay as they were.
        try {
            Class<?> LightsManagerClass = findClass("com.android.server.lights.LightsManager", XInit.hostClassLoader);
            Object lightsManager = callMethod(param.thisObject, "getLocalService", LightsManagerClass);
            Class<?> LightsUtilClass = findClass("com.android.server.notification.LightsUtil", XInit.hostClassLoader);
            // This getLightId call passes through LightsUtilHook, refreshing FLASH_UNDER_CHARGE
            // before the ID is returned.
            Object nLight = callStaticMethod(LightsUtilClass, "getLightId", 1);
            nLight = callMethod(lightsManager, "getLight", nLight);
            setObjectField(param.thisObject, "mNotificationLight", nLight);
            // The battery light is swapped only when the service has a controller in
            // mBLController.
            if (getObjectField(param.thisObject, "mBLController") != null) {
                Object batteryId = callStaticMethod(findClass("com.android.server.notification.LightsUtil", XInit.hostClassLoader), "getLightId", 0);
                Object bLight = callMethod(lightsManager, "getLight", batteryId);
                setObjectField(getObjectField(param.thisObject, "mBLController"), "mBatteryLight", bLight);
            }
        } catch (Throwable ignored) {
        }
    }
}
