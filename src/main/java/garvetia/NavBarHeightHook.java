/*
 * Before the hooked method runs, overwrites the policy's per-rotation navigation bar sizes with
 * one value and can force mHasNavigationBar on. The value is the platform's navigation_bar_height
 * dimension, or a user height in dp when the button feature is on.
 */
package garvetia;

import android.content.Context;
import android.util.TypedValue;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class NavBarHeightHook extends XC_MethodHook {
        @Override
        protected void beforeHookedMethod(MethodHookParam param) {
            Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
            if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)) {
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_force_nav", false)) {
                    XposedHelpers.setBooleanField(param.thisObject, "mHasNavigationBar", true);
                }
            }
            int height = context.getResources().getDimensionPixelSize(
                    AppUtils.getDimenId(context, "navigation_bar_height"));
            int[] heights = (int[]) XposedHelpers.getObjectField(param.thisObject,
                    "mNavigationBarHeightForRotation");
            int[] widths = (int[]) XposedHelpers.getObjectField(param.thisObject,
                    "mNavigationBarWidthForRotation");
            if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)) {
                // applyDimension multiplies the dp value by display density and the cast
                // truncates; the default 48 dp at density 2.75 gives 132 px.
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        Prefs.getSettingsXposedPrefs().getFloat("torvevan_settings_buttons_nav_height", 48.0F),
                        context.getResources().getDisplayMetrics());
            }
            // Every rotation slot, indices 0 to 3, gets the same value for both height and width,
            // so both arrays need at least four entries.
            heights[0] = heights[1] = heights[2] = heights[3] = height;
            widths[0] = widths[1] = widths[2] = widths[3] = height;
        }
    }
