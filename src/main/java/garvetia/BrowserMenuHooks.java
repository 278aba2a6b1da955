/*
 * Installs two kinds of hooks on a browser package. One shared BrowserMenuHook goes on updateMenu
 * of two adapter classes, and one TrueResultHook goes on isDebugEnabled of two settings classes.
 * Each class name is tried on its own and a failed lookup is ignored, so only the classes present
 * in the loaded package get hooked.
 */
package garvetia;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class BrowserMenuHooks {
    public static void install(XC_LoadPackage.LoadPackageParam loadParam) {
        hookBrowserMenus(loadParam);
    }

    /**
     * One hook instance serves both class variants, since its only state is the load parameter.
     */
    private static void hookBrowserMenus(XC_LoadPackage.LoadPackageParam loadParam) {
        BrowserMenuHook browserMenuHook = new BrowserMenuHook(loadParam);

        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.browser.HtcNavigationBarPhone$MyExpandableListAdapter",
                    loadParam.classLoader,
                    "updateMenu",
                    browserMenuHook);
        } catch (Throwable ignored) {
        }

        try {
            XposedHelpers.findAndHookMethod(
                    "com.htc.sense.browser.htc.ui.ActionMenuAdapter",
                    loadParam.classLoader,
                    "updateMenu",
                    browserMenuHook);
        } catch (Throwable ignored) {
        }

        // Makes isDebugEnabled report true whatever the browser itself computed.
        TrueResultHook trueResultHook = new TrueResultHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.htc.sense.browser.BrowserSettings",
                    loadParam.classLoader,
                    "isDebugEnabled",
                    trueResultHook);
        } catch (Throwable ignored) {
        }

        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.browser.BrowserSettings",
                    loadParam.classLoader,
                    "isDebugEnabled",
                    trueResultHook);
        } catch (Throwable ignored) {
        }
    }
}
