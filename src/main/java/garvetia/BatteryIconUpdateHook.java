/*
 * After the hooked receiver handles a battery Intent, replaces the first two icon views in the
 * receiver's icon list with drawables from user-chosen theme packages. The Intent's status picks
 * an icon name prefix, StatusIconHelper.loadThemeIcon resolves that name in the theme package, and
 * the battery level then selects the frame. View 0 also follows the shared hidden-icons and tint
 * preferences. View 1 is handled only on API 21 and up, and has its own theme package, its own
 * hide switch and a fixed white tint. param.args must hold a Context and an Intent in that order.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class BatteryIconUpdateHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        @SuppressWarnings("unchecked")
        ArrayList<ImageView> iconViewList = null;
        try {
            iconViewList = (ArrayList<ImageView>) XposedHelpers.getObjectField(param.thisObject, "mIconViews");
        } catch (Throwable t) {

        }
        try {
            iconViewList = (ArrayList<ImageView>) XposedHelpers.getObjectField(param.thisObject, "mIconViewList");
        } catch (Throwable t) {

        }
        try {
            iconViewList = (ArrayList<ImageView>) XposedHelpers.getObjectField(param.thisObject, "mIconList");
        } catch (Throwable t) {

        }
        if (iconViewList == null)
            return;

        // args[0] is the receiver's Context and args[1] the battery Intent; with a null Context
        // nothing is changed.
        Context context = (Context) param.args[0];
        if (context != null) {
            // Both extras default to 0 when missing. A status of 0 matches none of the
            // BatteryManager constants and falls through to the plain stat_sys_battery prefix.
            int level = ((Intent) param.args[1]).getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugType = ((Intent) param.args[1]).getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            String iconPrefix;
            if (plugType == BatteryManager.BATTERY_STATUS_CHARGING) {
                iconPrefix = "stat_sys_battery_charge";
            } else if (plugType == BatteryManager.BATTERY_STATUS_DISCHARGING
                    || plugType == BatteryManager.BATTERY_STATUS_NOT_CHARGING
                    || plugType == BatteryManager.BATTERY_STATUS_FULL) {
                iconPrefix = "stat_sys_battery";
            } else if (plugType == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                iconPrefix = "stat_sys_battery_unknown";
            } else {
                iconPrefix = "stat_sys_battery";
            }
            // The unsupport_charger flag overrides whichever prefix the status chose; a charging
            // Intent with the flag set ends up with stat_sys_battery_error.
            boolean remove = ((Intent) param.args[1]).getBooleanExtra("unsupport_charger", false);
            if (remove) {
                iconPrefix = "stat_sys_battery_error";
            }

            ImageView iconView0 = iconViewList.get(0);
            if (iconView0 != null) {

                // An empty preference or an uninstalled package leaves the stock drawable in
                // place, but visibility and tint below are still applied.
                String customPackage = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_theme_battery", "");

                if (!customPackage.isEmpty() && AppUtils.isPackageInstalled(context, customPackage)) {
                    Drawable iconDrawable = StatusIconHelper.loadThemeIcon(context, iconPrefix,
                            customPackage);

                    if (iconDrawable != null) {
                        iconView0.setImageDrawable(iconDrawable);
                        // The level picks the frame of a level-list drawable, e.g. level 45
                        // selects the item whose range contains 45.
                        iconView0.setImageLevel(level);

                        // For the charging icon, the frame chosen by the level may be an
                        // AnimationDrawable, which only animates once start() is called.
                        if (iconPrefix.equals("stat_sys_battery_charge")) {
                            Drawable iconDrawableThemed = iconView0.getDrawable();

                            if (iconDrawableThemed instanceof LevelListDrawable) {
                                Drawable iconDrawableThemedAnimation = ((LevelListDrawable) iconDrawableThemed).getCurrent();

                                if (iconDrawableThemedAnimation instanceof AnimationDrawable) {
                                    ((AnimationDrawable) iconDrawableThemedAnimation).start();
                                }
                            }
                        }
                    }
                }

                // isIconHidden does a substring match against the stored hidden-icons list.
                if (StatusIconHelper.isIconHidden("battery"))
                    iconView0.setVisibility(View.GONE);
                else
                    iconView0.setVisibility(View.VISIBLE);

                int iconTint;
                iconTint = Prefs.getSettingsXposedPrefs().getInt(
                        "torvevan_settings_statusbar_icons_filter", 0xFFFFFFFF);
                // MULTIPLY with the default 0xFFFFFFFF keeps the drawable's colors as they are; a
                // lower channel value darkens that channel.
                iconView0.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY);
            }

            // The second view is handled only from API level 21 up and reads its own theme package
            // preference.
            if (Build.VERSION.SDK_INT >= 21) {
                ImageView iconView1 = iconViewList.get(1);
                if (iconView1 != null) {

                    String customPackage = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_theme_battery_locked", "");
                    if (!customPackage.isEmpty() && AppUtils.isPackageInstalled(context, customPackage)) {
                        Drawable iconDrawable = StatusIconHelper.loadThemeIcon(context, iconPrefix,
                                customPackage);

                        if (iconDrawable != null) {
                            iconView1.setImageDrawable(iconDrawable);
                            iconView1.setImageLevel(level);

                            if (iconPrefix.equals("stat_sys_battery_charge")) {
                                Drawable iconDrawableThemed = iconView1.getDrawable();

                                if (iconDrawableThemed instanceof LevelListDrawable) {
                                    Drawable iconDrawableThemedAnimation = ((LevelListDrawable) iconDrawableThemed).getCurrent();

                                    if (iconDrawableThemedAnimation instanceof AnimationDrawable) {
                                        ((AnimationDrawable) iconDrawableThemedAnimation).start();
                                    }
                                }
                            }
                        }
                    }

                    // Unlike view 0, visibility here comes from a dedicated switch rather than the
                    // hidden-icons list.
                    boolean hide_locked = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_battery_locked_hide", false);
                    if (hide_locked)
                        iconView1.setVisibility(View.GONE);
                    else
                        iconView1.setVisibility(View.VISIBLE);


                    int iconTint;
                    // View 1 always gets a white multiply filter, independent of the tint
                    // preference.
                    iconTint = 0xFFFFFFFF;
                    iconView1.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY);
                }
            }
        }
    }
}
