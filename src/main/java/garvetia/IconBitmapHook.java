/*
 * After the hooked method returns, looks up an icon-pack drawable for the ComponentName in its
 * first argument. If one is found, it renders it through the launcher's
 * Utilities.createIconBitmap, using m_context, and stores the bitmap in m_bmpIcon of the returned
 * object. With no custom icon, the result is left untouched.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

final class IconBitmapHook extends XC_MethodHook {
    /**
     * Held so that the launcher's Utilities class can be found through the package's class loader.
     */
    final XC_LoadPackage.LoadPackageParam packageParam;

    IconBitmapHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        packageParam = loadPackageParam;
    }

    @Override protected void afterHookedMethod(MethodHookParam param) {
        Context appContext = (Context) XposedHelpers.getObjectField(param.thisObject, "m_context");

        ComponentName key = (ComponentName) param.args[0];
        Drawable customIcon = torvevan.xtended.settings.Main_Tools.IconPackHelper.getComponentIcon(appContext, key);
        if (customIcon != null) {
            Bitmap fallbackIconBitmap = (Bitmap) XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.htc.launcher.util.Utilities",
                    packageParam.classLoader), "createIconBitmap", customIcon, appContext);
            XposedHelpers.setObjectField(param.getResult(), "m_bmpIcon", fallbackIconBitmap);
        }
    }
}
