/*
 * After the hooked method, swaps the all-apps toggle button's top drawable for an icon-pack icon
 * when IconPackHelper supplies one. The top padding depends on the version string from
 * AppUtils.getSenseVersion. When no icon comes back, the button is left unchanged.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.IconPackHelper;

final class ToggleButtonDrawableHook extends XC_MethodHook {
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        Context context = (Context) XposedHelpers.callMethod(param.thisObject, "getContext", new Object[0]);
        TextView toggleButton = (TextView) XposedHelpers.getObjectField(param.thisObject, "m_toggleButton");
        Drawable icon = IconPackHelper.getAllAppsIcon(context, false);
        if (icon != null) {
            boolean isLandscape = (Boolean) XposedHelpers.getObjectField(param.thisObject, "m_bIsLandscape");
            // Unit 1 is dip, so this is 12dp, or 24 pixels at density 2.0. It becomes the top
            // padding when the version parses to 6.0 or less; above that, 26dp is used.
            int minPad = (int) TypedValue.applyDimension(1, 12.0F, context.getResources().getDisplayMetrics());
            // Newer versions need a larger top padding
            toggleButton.setPadding(0,
                    Float.valueOf(AppUtils.getSenseVersion()).floatValue() > 6.0F
                    ? (int) TypedValue.applyDimension(1, 26.0F, context.getResources().getDisplayMetrics()) : minPad, 0, 0);
            // In landscape all padding is removed, overriding the value just set.
            if (isLandscape) {
                toggleButton.setPadding(0, 0, 0, 0);
            }
            // Intrinsic bounds keep the icon at its own size, drawn above the label.
            toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }
}
