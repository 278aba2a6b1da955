/*
 * After the hooked launcher method returns, asks LauncherApplication.isScreenLandscape, with the
 * call's first argument, whether the screen is landscape. In portrait it replaces the target's
 * cell counts with a column and row pair chosen by LauncherHooks.gridOption. For options above 0
 * it also sizes item views from the display's pixel size, read through that argument cast to
 * Context.
 */
package garvetia;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

final class GridSizeHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam lpparam;

    GridSizeHook(XC_LoadPackage.LoadPackageParam lpparam) {
        this.lpparam = lpparam;
    }

    @Override
    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        boolean landscape = (boolean) XposedHelpers.callStaticMethod(
                XposedHelpers.findClass("com.htc.launcher.LauncherApplication", lpparam.classLoader),
                "isScreenLandscape",
                param.args[0]
        );
        // Landscape leaves whatever the original method set untouched.
        if (landscape) return;
        int portX = 5;
        int portY = 4;

        // Option index follows the entries of the replaced apps_grid_options array
        if (LauncherHooks.gridOption == 0) {
            portX = 3;
        } else if (LauncherHooks.gridOption == 1) {
            portX = 4;
            portY = 5;
        } else if (LauncherHooks.gridOption == 2) {
            portY = 5;
        } else if (LauncherHooks.gridOption == 3) {
            portX = 4;
            portY = 6;
        } else if (LauncherHooks.gridOption == 4) {
            portY = 6;
        } else {
            // Any option outside 0 to 4 falls back to 3 x 4, the same grid as option 0.
            portX = 3;
        }
        XposedHelpers.callMethod(param.thisObject, "setCellCountX", portX);
        XposedHelpers.callMethod(param.thisObject, "setCellCountY", portY);
        if (LauncherHooks.gridOption > 0) {
            int displayWidth = ((Context) param.args[0]).getResources().getDisplayMetrics().widthPixels;
            int displayHeight = ((Context) param.args[0]).getResources().getDisplayMetrics().heightPixels;
            // Width leaves half a cell and height one and a half cells of slack: for option 1 (4 x
            // 5) on a 1080 x 1920 display, 1080 / 4.5 = 240 and 1920 / 6.5 = 295.38, rounded to
            // 295.
            int cellWidth = Math.round((float) displayWidth / (portX + 0.5f));
            int cellHeight = Math.round((float) displayHeight / (portY + 1.5f));

            XposedHelpers.callMethod(param.thisObject, "setItemViewWidth", cellWidth);
            XposedHelpers.callMethod(param.thisObject, "setItemViewHeight", cellHeight);
        }
    }
}
