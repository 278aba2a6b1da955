package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * After-hook on Sense's input method service's {@code onShowInputRequested}
 * that passes the service instance to {@code HTCIMMData.setThemeContext}.
 */
final class ThemeContextHook extends XC_MethodHook {

    final XC_LoadPackage.LoadPackageParam packageParam;

    ThemeContextHook(XC_LoadPackage.LoadPackageParam packageParam) {
        this.packageParam = packageParam;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        Object themeContext = param.thisObject;
        // The service instance becomes the theme context each time input is shown, so the theme
        // lookups use a live context.
        XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.htc.sense.ime.HTCIMMData", packageParam.classLoader), "setThemeContext", themeContext);
    }
}
