/*
 * After the hooked method returns, reads the launcher's static
 * SettingUtil.s_bSupportOrientationChange flag. It then calls setRequestedOrientation on the
 * hooked object with 4 when the flag is true, else 5.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

final class OrientationAltHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    OrientationAltHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        this.loadPackageParam = loadPackageParam;
    }

    @Override public void afterHookedMethod(MethodHookParam param) {
        // SettingUtil is resolved through the class loader kept from construction, each time the
        // hook fires.
        Class settingClass = XposedHelpers.findClass("com.htc.launcher.util.SettingUtil", loadPackageParam.classLoader);
        boolean supportsOrientation = XposedHelpers.getStaticBooleanField(settingClass, "s_bSupportOrientationChange");

        int orientation = supportsOrientation ? 4 : 5;

        XposedHelpers.callMethod(param.thisObject, "setRequestedOrientation", orientation);
    }
}
