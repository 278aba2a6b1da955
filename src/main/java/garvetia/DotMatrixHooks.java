/*
 * Installs Xposed hooks on the dot-matrix cover app's event service and cover service when that
 * package loads. hookAll is the only public entry point. It calls seven helpers that together hook
 * eight host methods, each found by class name and exact parameter types and bound to its own
 * XC_MethodHook. Several hook objects are built with the LoadPackageParam.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class DotMatrixHooks {

    static boolean initialized = false;
    static DotGridView resourceHandle;

    /**
     * Only hookEventReceivers catches failures, so if any other helper cannot find its class or
     * method, the exception ends hookAll and no later helper in this sequence runs.
     */
    public static void hookAll(final XC_LoadPackage.LoadPackageParam lpparam) {
        hookNotificationRegister(lpparam);
        hookEventReceivers(lpparam);
        hookPriorityMap(lpparam);
        hookCoverContent(lpparam);
        hookBtmImageUpdate(lpparam);
        hookCoverState(lpparam);
        hookBtmImageRemove(lpparam);

    }

    /**
     * One DotViewReceiverHook instance serves both receivers. Each attempt has its own try, so if
     * one receiver class is absent the other is still hooked.
     */
    private static void hookEventReceivers(XC_LoadPackage.LoadPackageParam lpparam) {
        final DotViewReceiverHook hook = new DotViewReceiverHook();
        try {
            XposedHelpers
                    .findAndHookMethod("com.htc.dotmatrix.EventService$2", lpparam.classLoader, "onReceive", new Object[]{
                    Context.class, Intent.class, hook});

        } catch (Throwable t) {
        }
        try {
            XposedHelpers.findAndHookMethod("com.htc.dotmatrix.EventService$AlertReceiver", lpparam.classLoader, "onReceive",
                    new Object[]{Context.class, Intent.class, hook});
        } catch (Throwable t) {
        }

    }

    private static void hookPriorityMap(XC_LoadPackage.LoadPackageParam lpparam) {
        // initPriorityMap takes no arguments, so the array holds only the callback.
        XposedHelpers.findAndHookMethod("com.htc.dotmatrix.CoverService", lpparam.classLoader, "initPriorityMap",
                new Object[]{new CoverServicePriorityHook(lpparam)});
    }

    private static void hookNotificationRegister(XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.htc.dotmatrix.EventService", lpparam.classLoader, "registerForNotification",
                new Object[]{Context.class, new ReceiverRegisterHook()});
    }

    private static void hookBtmImageUpdate(XC_LoadPackage.LoadPackageParam lpparam) {
        // findClass resolves the host's EventInfo type so the hook matches
        // updateBtmImage(EventInfo) exactly. It throws if that class is absent.
        XposedHelpers.findAndHookMethod("com.htc.dotmatrix.CoverService", lpparam.classLoader, "updateBtmImage", new Object[]{
                XposedHelpers.findClass("com.htc.dotmatrix.EventInfo", lpparam.classLoader), new DotViewAddHook(lpparam)});
    }

    private static void hookCoverState(XC_LoadPackage.LoadPackageParam lpparam) {
        // Hooks updateCoverState(Intent) with a CoverOffBroadcastHook, which takes no constructor
        // arguments.
        XposedHelpers.findAndHookMethod("com.htc.dotmatrix.CoverService", lpparam.classLoader, "updateCoverState", new Object[]{
                Intent.class, new CoverOffBroadcastHook()});
    }

    private static void hookBtmImageRemove(XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.htc.dotmatrix.CoverService", lpparam.classLoader, "removeCurrentBtmImage",
                new Object[]{new DotViewRemoveHook()});
    }

    private static void hookCoverContent(XC_LoadPackage.LoadPackageParam lpparam) {
        // Matches updateContent(Context, EventInfo). EventInfo is resolved through the package
        // class loader, just as for updateBtmImage.
        XposedHelpers.findAndHookMethod("com.htc.dotmatrix.CoverService", lpparam.classLoader, "updateContent", new Object[]{
                android.content.Context.class, XposedHelpers.findClass("com.htc.dotmatrix.EventInfo", lpparam.classLoader),
                new CoverUpdateHook(lpparam)});
    }
}
