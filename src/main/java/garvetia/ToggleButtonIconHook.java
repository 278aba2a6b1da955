/*
 * After the hooked method returns, sets an icon-pack all-apps drawable as the top compound
 * drawable of the object's m_toggleButton. The alternate variant is used when the button's content
 * description equals the launcher's all_apps_button_label string. If the icon pack gives no
 * drawable, the button is left unchanged.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

final class ToggleButtonIconHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam packageParam;

    ToggleButtonIconHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        packageParam = loadPackageParam;
    }

    @SuppressWarnings("ConstantConditions")
    @Override public void afterHookedMethod(MethodHookParam param) {
        Context context = (Context) XposedHelpers.callMethod(param.thisObject, "getContext");
        TextView allAppsIcon = (TextView) XposedHelpers.getObjectField(param.thisObject, "m_toggleButton");
        Drawable allAppsDrawable = torvevan.xtended.settings.Main_Tools.IconPackHelper.getAllAppsIcon(context, false);
        boolean isLandscape = (boolean) XposedHelpers.getObjectField(param.thisObject, "m_bIsLandscape");

        String toggleCDescription = context.getResources().getString(context.getResources().getIdentifier("all_apps_button_label", "string", packageParam.packageName));
        if (allAppsIcon.getContentDescription().toString().equals(toggleCDescription)) {
            allAppsDrawable = torvevan.xtended.settings.Main_Tools.IconPackHelper.getAllAppsIcon(context, true);
        }

        if (allAppsDrawable != null) {
            // 26dp is converted to pixels for the current density, for example 78px at 3.0.
            // Landscape then overwrites it with 78/3 = 26px.
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    26, context.getResources().getDisplayMetrics());
            allAppsIcon.setPadding(0, padding, 0, 0);
            if (isLandscape) {
                allAppsIcon.setPadding(0, (padding / 3), 0, 0);
            }
            // The drawable is drawn at its own intrinsic size, and the other three sides are left
            // empty.
            allAppsIcon.setCompoundDrawablesWithIntrinsicBounds(null, allAppsDrawable, null, null);
        }
    }
}
