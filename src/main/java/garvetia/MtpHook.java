/*
 * Hooks onStartCommand of MtpService in the given package's class loader so MtpServiceHook runs
 * after each start; unlike most hook installers here, a failure is not caught.
 */
package garvetia;

import android.content.Intent;

import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;

public class MtpHook {

    public static void onLoadPackage(LoadPackageParam lpparam) {
        hookMtpService(lpparam);
    }

    private static void hookMtpService(LoadPackageParam lpparam) {
        findAndHookMethod("com.android.providers.media.MtpService", lpparam.classLoader, "onStartCommand", Intent.class, int.class, int.class, new MtpServiceHook());
    }
}
