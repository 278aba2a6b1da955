/*
 * Themes, hides and tints the wifi, mobile data, SIM, airplane and phone signal icons after the
 * signal view's hooked method runs. Each view and its current icon id are read from fields. Each
 * icon is then handled in its own try block, so a failure on one leaves the others as they were.
 * The SIM icon follows the data settings for both theme and hiding, and the airplane icon uses the
 * signal theme with its own airplane hide check.
 */
package garvetia;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class StatusBarSignalIconHook extends XC_MethodHook {
    public void afterHookedMethod(MethodHookParam methodHookParam) {
        // These ten reads sit outside any try, so a missing field, or a null id on unboxing, ends
        // the hook before any icon is changed.
        ImageView wifiView = (ImageView) XposedHelpers.getObjectField(methodHookParam.thisObject, "mWifi");
        int wifiIconId = (Integer) XposedHelpers.getObjectField(methodHookParam.thisObject, "mWifiStrengthId");
        ImageView mobileView = (ImageView) XposedHelpers.getObjectField(methodHookParam.thisObject, "mMobile");
        int mobileIconId = (Integer) XposedHelpers.getObjectField(methodHookParam.thisObject, "mMobileStrengthId");
        ImageView simCardView = (ImageView) XposedHelpers.getObjectField(methodHookParam.thisObject, "mSimCard");
        int simCardIconId = (Integer) XposedHelpers.getObjectField(methodHookParam.thisObject, "mSimCardIconId");
        ImageView airplaneView = (ImageView) XposedHelpers.getObjectField(methodHookParam.thisObject, "mAirplane");
        int airplaneIconId = (Integer) XposedHelpers.getObjectField(methodHookParam.thisObject, "mAirplaneIconId");
        ImageView phoneSignalView = (ImageView) XposedHelpers.getObjectField(methodHookParam.thisObject, "mPhoneSignal");
        int phoneSignalIconId = (Integer) XposedHelpers.getObjectField(methodHookParam.thisObject, "mPhoneSignalIconId");
        Context context = ((View) methodHookParam.thisObject).getContext();
        // One tint applies to all five icons. The default of -1 is opaque white, and multiplying
        // by white leaves each colour channel unchanged, so with no setting the icons look as they
        // were.
        int iconFilter = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_icons_filter", -1);
        // Runs before the per-icon blocks, so the phone signal view is hidden even if its own
        // block below fails before reaching its hide check.
        if (StatusIconHelper.isIconHidden("signal")) {
            ((ImageView) XposedHelpers.getObjectField(methodHookParam.thisObject, "mPhoneSignal")).setVisibility(View.GONE);
        }
        try {
            // getResourceEntryName throws for an id with no resource, such as 0, which skips the
            // rest of this icon's block, including the tint.
            String iconResName = context.getResources().getResourceEntryName(wifiIconId);
            String string = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_theme_wifi", "");
            // A theme drawable is used only when a package is set, is installed and gives a
            // non-null drawable for the same entry name; otherwise the stock icon stays.
            if (!string.isEmpty() && AppUtils.isPackageInstalled(context, string)) {
                Drawable drawable = StatusIconHelper.loadThemeIcon(context, iconResName, string);
                if (drawable != null) {
                    wifiView.setImageDrawable(drawable);
                }
            }
            // Hiding does not stop the tint from being applied to the hidden view.
            if (StatusIconHelper.isIconHidden("wifi")) {
                wifiView.setVisibility(View.GONE);
            }
            wifiView.setColorFilter(iconFilter, PorterDuff.Mode.MULTIPLY);
        } catch (Throwable th) {
        }
        try {
            String iconResName = context.getResources().getResourceEntryName(mobileIconId);
            String string = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_theme_data", "");
            if (!string.isEmpty() && AppUtils.isPackageInstalled(context, string)) {
                Drawable drawable = StatusIconHelper.loadThemeIcon(context, iconResName, string);
                if (drawable != null) {
                    mobileView.setImageDrawable(drawable);
                }
            }
            if (StatusIconHelper.isIconHidden("data")) {
                mobileView.setVisibility(View.GONE);
            }
            mobileView.setColorFilter(iconFilter, PorterDuff.Mode.MULTIPLY);
        } catch (Throwable th) {
        }
        // The SIM card icon uses the data theme and the data hide flag.
        try {
            String iconResName = context.getResources().getResourceEntryName(simCardIconId);
            String string = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_theme_data", "");
            if (!string.isEmpty() && AppUtils.isPackageInstalled(context, string)) {
                Drawable drawable = StatusIconHelper.loadThemeIcon(context, iconResName, string);
                if (drawable != null) {
                    simCardView.setImageDrawable(drawable);
                }
            }
            if (StatusIconHelper.isIconHidden("data")) {
                simCardView.setVisibility(View.GONE);
            }
            simCardView.setColorFilter(iconFilter, PorterDuff.Mode.MULTIPLY);
        } catch (Throwable th) {
        }
        // The airplane icon takes the signal theme but its own airplane hide flag.
        try {
            String iconResName = context.getResources().getResourceEntryName(airplaneIconId);
            String string = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_theme_signal", "");
            if (!string.isEmpty() && AppUtils.isPackageInstalled(context, string)) {
                Drawable drawable = StatusIconHelper.loadThemeIcon(context, iconResName, string);
                if (drawable != null) {
                    airplaneView.setImageDrawable(drawable);
                }
            }
            if (StatusIconHelper.isIconHidden("airplane")) {
                airplaneView.setVisibility(View.GONE);
            }
            airplaneView.setColorFilter(iconFilter, PorterDuff.Mode.MULTIPLY);
        } catch (Throwable th) {
        }
        // Second hide check for the phone signal, made after theming, with the same outcome as the
        // early one.
        try {
            String iconResName = context.getResources().getResourceEntryName(phoneSignalIconId);
            String string = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_theme_signal", "");
            if (!string.isEmpty() && AppUtils.isPackageInstalled(context, string)) {
                Drawable drawable = StatusIconHelper.loadThemeIcon(context, iconResName, string);
                if (drawable != null) {
                    phoneSignalView.setImageDrawable(drawable);
                }
            }
            if (StatusIconHelper.isIconHidden("signal")) {
                phoneSignalView.setVisibility(View.GONE);
            }
            phoneSignalView.setColorFilter(iconFilter, PorterDuff.Mode.MULTIPLY);
        } catch (Throwable th) {
        }
    }
}
