/*
 * Flashes the button backlight and the camera flashlight while a light-carrying notification is
 * posted, using hooks into the host's notification and lights services. installHooks sets these
 * hooks up: the constructor hook captures the button light, and each notification light update
 * calls captureService, which stores the service, its context and its handler. captureService then
 * posts FlashButtonTask or FlashlightToggleTask; each toggles once and calls its reschedule
 * method, which reposts the task at the preference interval or ends the session. setLedFlashing
 * marks a session, holds a partial wake lock and posts FlashStopTask as a timeout. All state is
 * static and shared by these tasks and hooks. start and setFlashlight separately switch the
 * flashlight by broadcast, with an auto-off timer.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.ArrayMap;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodHook.MethodHookParam;
import de.robv.android.xposed.XposedBridge;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import torvevan.xtended.settings.XInit;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static torvevan.xtended.settings.Main_Tools.AppUtils.readFileText;
import static torvevan.xtended.settings.Prefs.getSettingsXposedPrefs;

public class FlashLedController {

    /**
     * Created anew in captureService when notifications exist; it is not reference counted, so one
     * release frees it.
     */
    private static PowerManager.WakeLock wakeLock;
    private static Handler handler;
    /**
     * True between setLedFlashing(true) and setLedFlashing(false); captureService ignores updates
     * while it is set, and both reschedule methods repost only while it is set.
     */
    private static boolean ledOn;
    private static boolean flashlightActive;
    /**
     * Whether the button light was last set to full brightness; FlashButtonTask sets the opposite
     * to alternate.
     */
    static boolean torchOn;
    /**
     * Button light captured by NotificationServiceHook as light 2 of the host's lights object.
     */
    static Object light;
    static Context context;
    /**
     * Set by BatteryLedCaptureHook; BatteryLightHook asks it for the battery light.
     */
    static Object lightsService;
    /**
     * Notification service instance whose mLights and mNotificationsByKey hasNotifications reads.
     */
    private static Object notificationService;
    /**
     * The task objects are created once and reused, so removeCallbacks can cancel earlier posts of
     * the same instance.
     */
    private static Runnable offTask;
    private static Runnable buttonTask;
    private static Runnable flashlightTask;
    private static Runnable autoOffTask;
    /**
     * Main-looper handler for the flashlight auto-off, independent of the captured service
     * handler.
     */
    private static Handler autoOffHandler;

    /**
     * Called after each button toggle: reposts FlashButtonTask after the frequency preference
     * (default 1000 ms) while a session is on, the setting is enabled and a notification remains;
     * otherwise turns the light off, cancels pending toggles and ends the session.
     */
    static void rescheduleButtonFlash() {
        if (ledOn && getSettingsXposedPrefs().getBoolean("torvevan_settings_system_flash_buttons", false) && hasNotifications()) {
            handler.postDelayed(buttonTask, getSettingsXposedPrefs().getInt("torvevan_settings_system_flash_buttons_freq", 1000));
        } else {
            setLightBrightness(false);
            handler.removeCallbacks(buttonTask);
            stopFlashing();
        }
    }

    /**
     * Flashlight counterpart of rescheduleButtonFlash, reposting FlashlightToggleTask at its own
     * frequency preference, default 1000 ms.
     */
    static void rescheduleFlashlightFlash() {
        if (ledOn && getSettingsXposedPrefs().getBoolean("torvevan_settings_system_flash_flashlight", false) && hasNotifications()) {
            flashlightActive = true;
            handler.postDelayed(flashlightTask, getSettingsXposedPrefs().getInt("torvevan_settings_system_flash_flashlight_freq", 1000));
        } else {
            // Switching off uses the context captured by captureService or start.
            setFlashlight(context, false);
            flashlightActive = false;
            handler.removeCallbacks(flashlightTask);
            stopFlashing();
        }
    }

    /**
     * Runs after every hooked notification light update; while a session is active it returns at
     * once, so later updates neither restart nor stop it.
     */
    static void captureService(MethodHookParam param) {
        if (!ledOn) {
            context = (Context) getObjectField(param.thisObject, "mContext");
            handler = (Handler) getObjectField(param.thisObject, "mHandler");
            notificationService = param.thisObject;
            if (buttonTask == null) buttonTask = new FlashButtonTask();
            if (flashlightTask == null) flashlightTask = new FlashlightToggleTask();
            if (offTask == null) offTask = new FlashStopTask();
            // With no light-carrying notification left, pending toggles and the session timeout
            // are cancelled.
            if (!hasNotifications()) {
                handler.removeCallbacks(buttonTask);
                handler.removeCallbacks(flashlightTask);
                handler.removeCallbacks(offTask);
            } else {
                // A fresh wake lock object replaces the previous one, which was released when the
                // last session ended.
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Xtended_Lights");
                wakeLock.setReferenceCounted(false);
                // Button flashing starts immediately with post; each toggle then schedules the
                // next through rescheduleButtonFlash.
                if (getSettingsXposedPrefs().getBoolean("torvevan_settings_system_flash_buttons", false)) {
                    setLedFlashing(true);
                    handler.removeCallbacks(buttonTask);
                    handler.post(buttonTask);
                }
                // Flashlight flashing starts only while the host's mScreenOn reports the screen
                // off and the flashlight setting is on.
                if (!(Boolean) getObjectField(param.thisObject, "mScreenOn") && getSettingsXposedPrefs().getBoolean("torvevan_settings_system_flash_flashlight", false)) {
                    setLedFlashing(true);
                    handler.removeCallbacks(flashlightTask);
                    handler.post(flashlightTask);
                }
            }
        }
    }

    /**
     * Sets the button light to 255 or 0 by reflection; torchOn changes only when the call
     * succeeds, and a failing call is swallowed.
     */
    static void setLightBrightness(boolean state) {
        if (state) {
            try {
                callMethod(light, "setBrightness", 255);
                torchOn = true;
            } catch (Exception ignored) {
            }
        } else {
            try {
                callMethod(light, "setBrightness", 0);
                torchOn = false;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Entry point for FlashStopTask and the reschedule methods to end the session.
     */
    static void stopFlashing() {
        setLedFlashing(false);
    }

    /**
     * Constructor hooks go in first, then the light method hooks; every target is tried on its own
     * and skipped when absent.
     */
    public static void installHooks() {
        hookServiceConstructors();
        hookLightMethods();
    }

    /**
     * Toggles the flashlight: if it reads as on, switches it off and cancels any pending auto-off;
     * otherwise switches it on and replaces any pending auto-off with a new FlashlightOffTask, so
     * only the latest timer fires.
     */
    public static void start(final Context context) {
        FlashLedController.context = context;
        if (isFlashlightOn()) {
            setFlashlight(context, false);
            if (autoOffHandler != null && autoOffTask != null) autoOffHandler.removeCallbacks(autoOffTask);
        } else {
            setFlashlight(context, true);
            // switch the flashlight off again after five minutes
            if (autoOffHandler == null) autoOffHandler = new Handler(Looper.getMainLooper());
            if (autoOffTask != null) autoOffHandler.removeCallbacks(autoOffTask);
            autoOffTask = new FlashlightOffTask(context);
            // 300000 ms is 5 × 60 × 1000.
            autoOffHandler.postDelayed(autoOffTask, 300000);
        }
    }

    /**
     * Only broadcasts the request with a boolean state extra; the receiver does the switching, so
     * the flashlight may not have changed when this returns.
     */
    public static void setFlashlight(Context c, boolean enabled) {
        Intent intent = new Intent("xtended.intent.action.FLASHLIGHT");
        intent.putExtra("state", enabled);
        c.sendBroadcast(intent);
    }

    public static boolean isFlashlightOn() {
        // With the sysfs node present, text containing the digit 0 counts as off: "0" gives false
        // and "255" gives true.
        if (new File("/sys/class/leds/flashlight/brightness").exists()) {
            return !readFileText("/sys/class/leds/flashlight/brightness").contains("0");
        } else {
            // no sysfs node: ask the hardware service instead
            try {
                Class<?> ServiceManager = Class.forName("android.os.ServiceManager");
                Method getService = ServiceManager.getMethod("getService", String.class);
                IBinder hardwareService = (IBinder) getService.invoke(null, "hardware");
                Class<?> IHardwareService = Class.forName("android.os.IHardwareService$Stub");
                Method asInterface = IHardwareService.getMethod("asInterface", IBinder.class);
                Object hardware = asInterface.invoke(null, hardwareService);
                Method getFlashlightEnabled = hardware.getClass().getMethod("getFlashlightEnabled");
                return (Boolean) getFlashlightEnabled.invoke(hardware);
            } catch (Throwable ignored) {
            }
        }
        // Reached when the hardware-service lookup throws, so an unknown state counts as off.
        return false;
    }

    private static void setLedFlashing(boolean state) {
        // The duration preference is in minutes: the default 5 gives 5 × 1000 × 60 = 300000 ms
        // before FlashStopTask ends the session.
        long offDelay = getSettingsXposedPrefs().getInt("torvevan_settings_system_flash_led_duration", 5) * 1000 * 60;

        if (state) {
            // Needs handler and wakeLock from captureService; calling this first would fail on the
            // unset fields.
            handler.postDelayed(offTask, offDelay);
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            ledOn = true;
        } else {
            // Stopping cancels the timeout and releases the lock only if held, so a repeated stop
            // changes nothing.
            handler.removeCallbacks(offTask);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            ledOn = false;
        }
    }

    /**
     * Hooks each target under both its newer and older host class names; each attempt fails on its
     * own, so whichever exists on the running platform takes effect.
     */
    private static void hookLightMethods() {
        XC_MethodHook lightsHook = new NotificationLightsHook();
        try {
            findAndHookMethod("com.android.server.notification.NotificationManagerService", XInit.hostClassLoader, "updateLightsLocked", lightsHook);
        } catch (Throwable ignored) {
        }
        try {
            // The older service's update method takes a boolean; both variants share one
            // NotificationLightsHook.
            findAndHookMethod("com.android.server.NotificationManagerService", XInit.hostClassLoader, "updateMultiLightsLocked", boolean.class, lightsHook);
        } catch (Throwable ignored) {
        }

        XC_MethodHook lightHook = new LightsUtilHook();
        try {
            findAndHookMethod("com.android.server.notification.LightsUtil", XInit.hostClassLoader, "getLightId", int.class, lightHook);
        } catch (Throwable ignored) {
        }

        // Battery LED constructors supply the lights service that the battery LED update hook
        // below needs.
        XC_MethodHook batteryLedHook = new BatteryLedCaptureHook();
        try {
            Class<?> BatteryLedClass = findClass("com.android.server.BatteryService$Led", XInit.hostClassLoader);
            XposedBridge.hookAllConstructors(BatteryLedClass, batteryLedHook);
        } catch (Throwable ignored) {
        }

        XC_MethodHook batteryLightHook = new BatteryLightHook();
        try {
            findAndHookMethod("com.android.server.BatteryService$Led", XInit.hostClassLoader, "updateLightsLocked", batteryLightHook);
        } catch (Throwable ignored) {
        }

        // One FlashingDurationHook covers setFlashing on both light class names.
        XC_MethodHook repeatHook = new FlashingDurationHook();
        try {
            findAndHookMethod("com.android.server.lights.Light", XInit.hostClassLoader, "setFlashing", int.class, int.class, int.class, int.class, repeatHook);
        } catch (Throwable ignored) {
        }
        try {
            findAndHookMethod("com.android.server.LightsService$Light", XInit.hostClassLoader, "setFlashing", int.class, int.class, int.class, int.class, repeatHook);
        } catch (Throwable ignored) {
        }
    }

    // true while the latest light-carrying notification is still posted
    private static boolean hasNotifications() {
        @SuppressWarnings("unchecked")
        ArrayList<Object> mLights = (ArrayList<Object>) getObjectField(notificationService, "mLights");
        Object last = null;
        // An empty list gives false.
        if (!mLights.isEmpty()) {
            last = mLights.get(mLights.size() - 1);
            // From KitKat on, the last entry is used as a key into mNotificationsByKey, and a
            // missing mapping yields null and so false; if that map cannot be read, the raw last
            // entry decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    @SuppressWarnings("unchecked")
                    ArrayMap<Object, Object> mNotificationsByKey = (ArrayMap<Object, Object>) getObjectField(notificationService, "mNotificationsByKey");
                    last = mNotificationsByKey.get(mLights.get(mLights.size() - 1));
                } catch (Throwable ignored) {
                }
            }
        }
        return last != null;
    }

    /**
     * Hooks every constructor of the notification service under both package names so
     * NotificationServiceHook can capture the button light.
     */
    private static void hookServiceConstructors() {
        XC_MethodHook notificationServiceHook = new NotificationServiceHook();
        try {
            Class<?> notificationManagerClass = findClass("com.android.server.notification.NotificationManagerService", XInit.hostClassLoader);
            XposedBridge.hookAllConstructors(notificationManagerClass, notificationServiceHook);
        } catch (Throwable ignored) {
        }
        try {
            Class<?> notificationManagerClass = findClass("com.android.server.NotificationManagerService", XInit.hostClassLoader);
            XposedBridge.hookAllConstructors(notificationManagerClass, notificationServiceHook);
        } catch (Throwable ignored) {
        }
    }

}
