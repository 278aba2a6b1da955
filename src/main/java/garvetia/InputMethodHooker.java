package garvetia;

import android.content.Context;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * Entry point that installs all input-method-related hooks for the target
 * package: fullscreen-mode override on the supported IMEs, and
 * the HTC-specific theme hooks on the HTC Sense IME itself.
 */
public class InputMethodHooker {

    /**
     * Installs every IME hook that matches the target {@code packageName}.
     */
    public static void install(XC_LoadPackage.LoadPackageParam lpparam) {
        // Matching ignores case. The Sense IME gets both the fullscreen and the theme hooks.
        if (lpparam.packageName.equalsIgnoreCase("com.htc.sense.ime")
                || lpparam.packageName.equalsIgnoreCase("com.google.android.inputmethod.latin")
                || lpparam.packageName.equalsIgnoreCase("com.touchtype.swiftkey")
                || lpparam.packageName.equalsIgnoreCase("com.touchtype.swiftkey.phone.trial")
                || lpparam.packageName.equalsIgnoreCase("com.android.inputmethod.latin")) {
            hookFullscreenMode(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.sense.ime")) {
            hookThemeLookup(lpparam);
        }
    }

    /**
     * Installs the HTC theme-lookup hooks on {@code com.htc.sense.ime.HTCIMMData}
     * and {@code com.htc.lib1.cc.c.b.a}, which override the resolved theme id,
     * and a hook on {@code com.htc.sense.ime.HTCIMEService.onShowInputRequested}
     * that updates the theme context.
     */
    private static void hookThemeLookup(XC_LoadPackage.LoadPackageParam lpparam) {
        // A single callback instance serves both theme-id methods. Its first argument must be a
        // Context.
        ThemeStyleHook2 themeStyleCallback = new ThemeStyleHook2(lpparam);

        try {
            XposedHelpers.findAndHookMethod("com.htc.sense.ime.HTCIMMData", lpparam.classLoader, "getThemeId", Context.class, themeStyleCallback);
        } catch (Throwable e) {
        }
        try {
            // Each hook sits in its own try, so a missing class or method skips only that hook.
            XposedHelpers.findAndHookMethod("com.htc.lib1.cc.c.b", lpparam.classLoader, "a", Context.class, int.class, themeStyleCallback);
        } catch (Throwable e) {
        }
        try {
            XposedHelpers.findAndHookMethod("com.htc.sense.ime.HTCIMEService", lpparam.classLoader, "onShowInputRequested", int.class, boolean.class, new ThemeContextHook(lpparam));
        } catch (Throwable e) {
        }
    }

    /**
     * Hooks {@code onEvaluateFullscreenMode()} of each supported IME so it
     * returns {@code false} when the landscape-IME pref is on.
     */
    private static void hookFullscreenMode(XC_LoadPackage.LoadPackageParam lpparam) {
        FullscreenModeHook fullscreenCallback = new FullscreenModeHook();

        try {
            // Each IME class is tried in every listed package. Lookups that fail in a package are
            // swallowed.
            XposedHelpers.findAndHookMethod("com.htc.sense.ime.HTCIMEService", lpparam.classLoader, "onEvaluateFullscreenMode", fullscreenCallback);
        } catch (Throwable e) {
        }
        try {
            XposedHelpers.findAndHookMethod("com.google.android.inputmethod.latin.LatinIME", lpparam.classLoader, "onEvaluateFullscreenMode", fullscreenCallback);
        } catch (Throwable e) {
        }
        try {
            XposedHelpers.findAndHookMethod("com.android.inputmethod.latin.LatinIME", lpparam.classLoader, "onEvaluateFullscreenMode", fullscreenCallback);
        } catch (Throwable e) {
        }
        try {
            XposedHelpers.findAndHookMethod("com.touchtype.keyboard.service.TouchTypeSoftKeyboard", lpparam.classLoader, "onEvaluateFullscreenMode", fullscreenCallback);
        } catch (Throwable e) {
        }
    }
}
