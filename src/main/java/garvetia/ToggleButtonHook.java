/*
 * After the hooked method returns, reapplies the navbar image when in portrait, then calls the
 * object's own setToggleButton. If that call throws, it loads an icon-pack all-apps drawable
 * instead. It picks the alternate variant when the button's content description matches the
 * launcher's all_apps_button_label string, and sets the drawable on top with padding.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

final class ToggleButtonHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam packageParam;

    ToggleButtonHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        packageParam = loadPackageParam;
    }

    @Override public void afterHookedMethod(MethodHookParam param) {
        boolean isLandscape = (boolean) XposedHelpers.getObjectField(param.thisObject, "m_bIsLandscape");

        if (!isLandscape) LauncherHooks.applyNavbarImage();
        try {
            XposedHelpers.callMethod(param.thisObject, "setToggleButton");
        } catch (Throwable t) {
            // Fallback path, used only when setToggleButton throws.
            Context context = (Context) XposedHelpers.callMethod(param.thisObject, "getContext");
            TextView allAppsIcon = (TextView) XposedHelpers.getObjectField(param.thisObject, "m_toggleButton");
            Drawable allAppsDrawable = torvevan.xtended.settings.Main_Tools.IconPackHelper.getAllAppsIcon(context, false);
            // The label string is looked up by name in the launcher package's resources.
            String toggleLabel = context.getResources().getString(context.getResources().getIdentifier("all_apps_button_label", "string", packageParam.packageName));
            if (allAppsIcon.getContentDescription().toString().equals(toggleLabel)) {
                allAppsDrawable = torvevan.xtended.settings.Main_Tools.IconPackHelper.getAllAppsIcon(context, true);
            }

            // If the icon pack gives no drawable, the button keeps its current look.
            if (allAppsDrawable != null) {
                // 26dp at density 2.0 is 52px. In landscape this is replaced by 52/3 = 17px after
                // integer division.
                final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26,
                        context.getResources().getDisplayMetrics());
                allAppsIcon.setPadding(0, padding, 0, 0);

                if (isLandscape) {
                    allAppsIcon.setPadding(0, (padding / 3), 0, 0);
                }

                allAppsIcon.setCompoundDrawablesWithIntrinsicBounds(null, allAppsDrawable, null, null);
            }
        }
    }
}
