/*
 * Attaches MountIsoHook to showNotification(Context, boolean) of the CD mount receiver class in
 * the loaded package. A settings pref can then stop that notification method from running.
 */
package garvetia;

import android.content.Context;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class CdMountHooks {
    public static void install(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        hookShowNotification(loadPackageParam);
    }

    private static void hookShowNotification(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        XposedHelpers.findAndHookMethod("com.nero.android.htc.sync.CDMountReceiver", loadPackageParam.classLoader, "showNotification",
                Context.class, boolean.class, new MountIsoHook());
    }
}
