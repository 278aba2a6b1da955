/*
 * After the hooked method, restyles the all-apps toggle button. It asks IconPackHelper for an
 * icon, taking the variant flagged true when the button's content description equals the
 * launcher's all_apps_button_label string, and draws that icon above the label. When no icon comes
 * back, it restores the padding from the launcher's own app_icon_padding dimen resources.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Main_Tools.IconPackHelper;

final class AllAppsButtonLabelHook extends XC_MethodHook {
    /**
     * Supplies the package name used to look up the launcher's resources by name.
     */
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    AllAppsButtonLabelHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        this.loadPackageParam = loadPackageParam;
    }

    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        Context context = (Context) XposedHelpers.callMethod(param.thisObject, "getContext", new Object[0]);
        TextView toggleButton = (TextView) XposedHelpers.getObjectField(param.thisObject, "m_toggleButton");
        Drawable icon = IconPackHelper.getAllAppsIcon(context, false);
        // getIdentifier returns 0 when no such resource exists, and getString(0) then throws
        // instead of returning a string.
        if (toggleButton.getContentDescription().toString().equals(context.getResources().getString(context.getResources().getIdentifier("all_apps_button_label", "string", loadPackageParam.packageName)))) {
            icon = IconPackHelper.getAllAppsIcon(context, true);
        }

        if (icon != null) {
            // Unit 1 is COMPLEX_UNIT_DIP, so this is 20dp; at density 2.0 it becomes 40 pixels,
            // truncated to an int.
            int topPad = (int) TypedValue.applyDimension(1, 20.0F, context.getResources().getDisplayMetrics());
            boolean isLandscape = (Boolean) XposedHelpers.getObjectField(param.thisObject, "m_bIsLandscape");
            toggleButton.setPadding(0, topPad, 0, 0);
            // In landscape this replaces the padding just set with none on any side.
            if (isLandscape) {
                toggleButton.setPadding(0, 0, 0, 0);
            }
            toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        } else {
            // Each value is a launcher dimen looked up by name in the hooked package, then applied
            // in left, top, right, bottom order.
            int padTop = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("app_icon_padding_top", "dimen", loadPackageParam.packageName));
            int padLeft = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("app_icon_padding_left", "dimen", loadPackageParam.packageName));
            int padRight = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("app_icon_padding_right", "dimen", loadPackageParam.packageName));
            int padBottom = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("app_icon_padding_bottom", "dimen", loadPackageParam.packageName));
            toggleButton.setPadding(padLeft, padTop, padRight, padBottom);
        }
    }
}
