/*
 * Registers the module's key and navigation-bar hooks on the framework's PhoneWindowManager. It
 * also holds the static flags those hooks share and helpers that build and inject synthetic key
 * events. Each hook method tries the class under both com.android.server.policy and
 * com.android.internal.policy.impl and ignores whichever lookup fails, so the hooks land on the
 * class the running framework has. interceptKeyBeforeDispatching and interceptKeyBeforeQueueing
 * each get two separate hook objects, and both run on every call. The flags are plain statics with
 * no locking.
 */
package garvetia;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputEvent;
import android.view.KeyEvent;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.XInit;

public class HardwareKeyManager {
    /**
     * KeyLongPressHook sets this while a handled key is down and clears it on that key's up.
     */
    static boolean keyHeld = false;
    /**
     * While set, KeyLongPressHook consumes the next down and up of a handled key, then clears the
     * flag on the key up.
     */
    static boolean consumeNextKey = false;
    /**
     * Set once a long-press task has been posted for the current press, so auto-repeat downs do
     * not post it again. Cleared on key up.
     */
    static boolean longPressPending = false;
    static boolean blockKeys = false;
    static boolean ignoreKeys = false;
    static boolean ignoreBack = false;
    static boolean suppressMenu = false;
    static boolean suppressHome = false;
    static boolean suppressRecents = false;
    /**
     * While set, KeyLongPressHook skips its key-down handling. On the MENU key up it clears this
     * flag instead of the long-press state.
     */
    static boolean menuPressed = false;
    static PowerManager.WakeLock wakeLock;

    private static KeyEvent createKeyEvent(int keyCode, int action, long downTime) {
        long eventTime = SystemClock.uptimeMillis();
        return new KeyEvent(eventTime, downTime, action, keyCode, 0);
    }

    public static void installHooks() {
        hookKeyDispatchingHome();
        hookKeyQueueingAlt();
        hookScreenshotChord();
        hookNavigationBar();
        // The home double-tap hook is installed only when the device name contains "m7" or "t6".
        // Every other hook is installed on all devices.
        if (AppUtils.getDeviceName().contains("m7") || AppUtils.getDeviceName().contains("t6")) {
            hookHomeDoubleTap();
        }
        hookKeyQueueing();
        hookLayout();
        hookKeyDispatchingAlt();
    }

    /**
     * Uses the current time as the down time, so each injected event starts and ends at the moment
     * it is sent. The third argument is passed through to injectKeyEvent.
     */
    private static void sendKeyEvent(int keyCode, int action, int modifiers) {
        injectKeyEvent(keyCode, action, modifiers, SystemClock.uptimeMillis());
    }

    /**
     * The caller's metaState is OR-ed into the flags, not the meta state, and device id -1 is
     * KeyCharacterMap.VIRTUAL_KEYBOARD.
     */
    private static void injectKeyEvent(int keyCode, int action, int metaState, long downTime) {
        long eventTime = SystemClock.uptimeMillis();
        // flags: FLAG_FROM_SYSTEM | FLAG_VIRTUAL_HARD_KEY, source: SOURCE_KEYBOARD
        KeyEvent keyEvent = new KeyEvent(
                eventTime,
                downTime,
                action,
                keyCode,
                0,
                0,
                -1,
                0,
                8 | 0x40 | metaState,
                257);
        // getInstance and injectInputEvent are not in the public SDK, so both are reached by
        // reflection. The static getInstance ignores the receiver passed to invoke. Mode 2 makes
        // injection wait until the event has finished dispatch. Any reflection or injection
        // failure is swallowed, and the event is then dropped.
        try {
            Object inputManager = InputManager.class.getMethod("getInstance").invoke(InputManager.class);
            InputManager.class.getMethod(
                    "injectInputEvent",
                    InputEvent.class,
                    int.class).invoke(inputManager, keyEvent, 2);
        } catch (Throwable ignored) {
        }
    }

    static KeyEvent createKeyEventNow(int keyCode, int action) {
        return createKeyEvent(keyCode, 0, SystemClock.uptimeMillis());
    }

    /**
     * Sends a MENU press (key code 82) with haptic feedback turned off so the synthetic press does
     * not vibrate, then writes back the earlier setting. A missing setting is read as 0, so it is
     * restored as off.
     */
    static void sendKeysSilently(Context context) {
        int hapticFeedback = Settings.System.getInt(
                context.getContentResolver(),
                "haptic_feedback_enabled",
                0);
        Settings.System.putInt(
                context.getContentResolver(),
                "haptic_feedback_enabled",
                0);
        // Action 0 is down and 1 is up, and each event gets its own fresh down time.
        sendKeyEvent(82, 0, 0);
        sendKeyEvent(82, 1, 0);
        Settings.System.putInt(
                context.getContentResolver(),
                "haptic_feedback_enabled",
                hapticFeedback);
    }

    /**
     * One HomeDoubleTapHook is registered on handleDoubleTapOnHome under both class names. Under
     * the older class name it is also registered on handleRecentApps(WindowState).
     */
    private static void hookHomeDoubleTap() {
        HomeDoubleTapHook doubleTapHook = new HomeDoubleTapHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.server.policy.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "handleDoubleTapOnHome",
                    doubleTapHook);
        } catch (Throwable ignored) {
        }
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "handleDoubleTapOnHome",
                    doubleTapHook);
        } catch (Throwable ignored) {
        }

        // On this recents call the hook reads the same double-press fields, so it acts only when
        // they report a double press.
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "handleRecentApps",
                    XposedHelpers.findClass("android.view.WindowManagerPolicy$WindowState", XInit.hostClassLoader),
                    doubleTapHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * interceptKeyBeforeDispatching(WindowState, KeyEvent, int) places the KeyEvent at args[1],
     * which is where KeyLongPressHook reads it.
     */
    private static void hookKeyDispatchingHome() {
        KeyLongPressHook keyLongPressHook = new KeyLongPressHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.server.policy.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptKeyBeforeDispatching",
                    XposedHelpers.findClass("android.view.WindowManagerPolicy$WindowState", XInit.hostClassLoader),
                    KeyEvent.class, int.class, keyLongPressHook);
        } catch (Throwable ignored) {
        }

        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptKeyBeforeDispatching",
                    XposedHelpers.findClass("android.view.WindowManagerPolicy$WindowState", XInit.hostClassLoader),
                    KeyEvent.class, int.class, keyLongPressHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * ForceNavBeforeHook goes on setNavigationBarVisibility(boolean) and NavBarBootAfterHook on
     * updateSettings(), each under both class names.
     */
    private static void hookNavigationBar() {
        ForceNavBeforeHook forceNavBeforeHook = new ForceNavBeforeHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.server.policy.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "setNavigationBarVisibility",
                    boolean.class, forceNavBeforeHook);
        } catch (Throwable ignored) {
        }
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "setNavigationBarVisibility",
                    boolean.class, forceNavBeforeHook);
        } catch (Throwable ignored) {
        }
        NavBarBootAfterHook navBarBootHook = new NavBarBootAfterHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.server.policy.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "updateSettings",
                    navBarBootHook);
        } catch (Throwable ignored) {
        }
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "updateSettings",
                    navBarBootHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only the four-argument (boolean, int, int, int) form of beginLayoutLw is matched. A
     * framework with a different signature gets no layout hook.
     */
    private static void hookLayout() {
        NavBarHeightHook navLayoutHook = new NavBarHeightHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.server.policy.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "beginLayoutLw",
                    boolean.class, int.class, int.class, int.class, navLayoutHook);
        } catch (Throwable ignored) {
        }
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "beginLayoutLw",
                    boolean.class, int.class, int.class, int.class, navLayoutHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Under the older class name both the (KeyEvent, int) and (KeyEvent, int, boolean) forms are
     * tried, so either framework signature is covered.
     */
    private static void hookKeyQueueing() {
        QuickFlashKeyHook quickFlashKeyHook = new QuickFlashKeyHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.server.policy.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptKeyBeforeQueueing",
                    KeyEvent.class, int.class, quickFlashKeyHook);
        } catch (Throwable ignored) {
        }
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptKeyBeforeQueueing",
                    KeyEvent.class, int.class, quickFlashKeyHook);
        } catch (Throwable ignored) {
        }
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptKeyBeforeQueueing",
                    KeyEvent.class, int.class, boolean.class, quickFlashKeyHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * A second hook on interceptKeyBeforeDispatching, which runs alongside KeyLongPressHook on the
     * same calls.
     */
    private static void hookKeyDispatchingAlt() {
        AppSwitchKeyHook appSwitchKeyHook = new AppSwitchKeyHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.server.policy.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptKeyBeforeDispatching",
                    XposedHelpers.findClass("android.view.WindowManagerPolicy$WindowState", XInit.hostClassLoader),
                    KeyEvent.class, int.class, appSwitchKeyHook);
        } catch (Throwable ignored) {
        }
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptKeyBeforeDispatching",
                    XposedHelpers.findClass("android.view.WindowManagerPolicy$WindowState", XInit.hostClassLoader),
                    KeyEvent.class, int.class, appSwitchKeyHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * interceptScreenshotChord is matched with no parameters only.
     */
    private static void hookScreenshotChord() {
        ScreenshotChordAfterHook screenshotHook = new ScreenshotChordAfterHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.server.policy.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptScreenshotChord",
                    screenshotHook);
        } catch (Throwable ignored) {
        }
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptScreenshotChord",
                    screenshotHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Uses the same three signatures as hookKeyQueueing but a separate hook object, so both hooks
     * run on each queued key.
     */
    private static void hookKeyQueueingAlt() {
        KeyQueueingAltHook keyQueueingAltHook = new KeyQueueingAltHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.server.policy.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptKeyBeforeQueueing",
                    KeyEvent.class, int.class, keyQueueingAltHook);
        } catch (Throwable ignored) {
        }
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptKeyBeforeQueueing",
                    KeyEvent.class, int.class, keyQueueingAltHook);
        } catch (Throwable ignored) {
        }
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader,
                    "interceptKeyBeforeQueueing",
                    KeyEvent.class, int.class, boolean.class, keyQueueingAltHook);
        } catch (Throwable ignored) {
        }
    }
}
