/*
 * Installs Xposed method hooks that let a theme chosen in the settings prefs replace the style ids
 * apps ask for. hookFrameworkThemes attaches one shared ThemeStyleHook to context theme setting,
 * theme resource application and the HTC theme-id lookup in the host class loader. hookHtcPackages
 * attaches a ThemeIdHook bound to the loaded package to theme-id lookups inside HTC packages and
 * SystemUI. Each hook sits in its own try block, so a missing class or method skips only that
 * hook.
 */
package garvetia;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.XInit;

public class ThemeHooks {

    public static void hookFrameworkThemes() {

        final XC_MethodHook mHook = new ThemeStyleHook();

        // Core Hooks
        try {
            // setTheme passes an Integer as args[0], which the style hook swaps for the chosen
            // style id before the call runs.
            XposedHelpers.findAndHookMethod("android.app.ContextImpl", XInit.hostClassLoader, "setTheme", int.class, mHook);
        } catch (Throwable ignored) { }
        try {
            // Here args[0] is a Resources.Theme, so the hook applies the replacement style itself
            // and suppresses the original call.
            XposedHelpers.findAndHookMethod(ContextThemeWrapper.class, "onApplyThemeResource", Resources.Theme.class, int.class, boolean.class, mHook);
        } catch (Throwable ignored) { }
        // Htc Hook
        try {
            XposedHelpers.findAndHookMethod("com.htc.configuration.HtcWrapConfiguration", XInit.hostClassLoader, "getHtcThemeId", Context.class, int.class, mHook);
        } catch (Throwable ignored) { }

    }

    public static void hookHtcPackages(XC_LoadPackage.LoadPackageParam lpparam) {
        // Only HTC packages and SystemUI
        if (lpparam.packageName.startsWith("com.htc.") || lpparam.packageName.equals("com.android.systemui")) {

            // Bound to this package so the after-hook only matches app entries whose package name
            // equals lpparam.packageName.
            final XC_MethodHook mHook = new ThemeIdHook(lpparam);

            try {
                XposedHelpers.findAndHookMethod("com.htc.lib1.cc.util.HtcCommonUtil", lpparam.classLoader, "getHtcThemeId", Context.class, int.class, mHook);
            } catch (Throwable ignored) { }
            try {
                // These lookups share the Context,int signature of getHtcThemeId; the after-hook
                // overrides their returned id.
                XposedHelpers.findAndHookMethod("com.htc.lib1.cc.c.c", lpparam.classLoader, "a", Context.class, int.class, mHook);
            } catch (Throwable ignored) { }
            try {
                XposedHelpers.findAndHookMethod("com.htc.lib1.cc.d.c", lpparam.classLoader, "a", Context.class, int.class, mHook);
            } catch (Throwable ignored) { }
            try {
                XposedHelpers.findAndHookMethod("com.htc.lib1.cc.c.b", lpparam.classLoader, "a", Context.class, int.class, mHook);
            } catch (Throwable ignored) { }

        }
    }

}
