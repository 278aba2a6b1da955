/*
 * Once the hooked method returns, requests orientation 4 on the hooked object if the launcher's
 * static SettingUtil.s_bSupportOrientationChange is true, otherwise 5.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

final class OrientationHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    OrientationHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        this.loadPackageParam = loadPackageParam;
    }

    @Override public void afterHookedMethod(MethodHookParam param) {
        // The launcher class is looked up through the stored package class loader on every call,
        // because it is not visible to this module's own loader.
        Class settingClass = XposedHelpers.findClass("com.htc.launcher.util.SettingUtil", loadPackageParam.classLoader);
        boolean supportsOrientation = XposedHelpers.getStaticBooleanField(settingClass, "s_bSupportOrientationChange");

        int orientation = supportsOrientation ? 4 : 5;

        XposedHelpers.callMethod(param.thisObject, "setRequestedOrientation", orientation);
    }
}
