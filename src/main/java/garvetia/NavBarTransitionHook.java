package garvetia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;
import java.lang.reflect.Constructor;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

/**
 * The navigation bar counterpart of NavBarBackgroundHook: after a bar transition, gives the
 * navigation bar the home or apps background chosen on the navigation bar colour screen.
 */
final class NavBarTransitionHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    NavBarTransitionHook(XC_LoadPackage.LoadPackageParam lpparam) {
        loadPackageParam = lpparam;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        View mView = (View) XposedHelpers.getObjectField(param.thisObject, "mView");

        // The bar's tag names its view, for example "BarTransitions.NavigationBarView". Without
        // the field, the bar counts as the navigation bar when its transitions are
        // NavigationBarTransitions.
        boolean navBar;
        try {
            String mTag = (String) XposedHelpers.getObjectField(param.thisObject, "mTag");
            navBar = mTag != null && mTag.contains("NavigationBarView");
        } catch (Throwable t) {
            navBar = XposedHelpers.findClass("com.android.systemui.statusbar.phone.NavigationBarTransitions",
                    loadPackageParam.classLoader).isInstance(param.thisObject);
        }
        // Every other bar is left to NavBarBackgroundHook.
        if (!navBar) {
            return;
        }

        // The screen raises a reset flag on each change; the cached drawable is then rebuilt once.
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_colour_gradient_home_reset", false)) {
            SystemUiHooks.dividerDrawable = null;
            clearResetFlag("torvevan_settings_buttons_colour_gradient_home_reset");
        }
        // Style 0 is the stock background, 1 a three-colour gradient, and any other style the
        // picked image.
        int homeStyle = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colour_gradient_home_style", 0);
        if (homeStyle != 0 && SystemUiHooks.dividerDrawable == null) {
            if (homeStyle == 1) {
                SystemUiHooks.dividerDrawable = new GradientDrawable(
                        SystemUiHooks.getGradientOrientation(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colour_gradient_home", 6)),
                        new int[] {
                                Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colour_gradient_home_1", Color.BLACK),
                                Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colour_gradient_home_2", Color.TRANSPARENT),
                                Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colour_gradient_home_3", Color.TRANSPARENT),
                        });
            } else if (AppUtils.fileExists(AppUtils.getXtendedDir(".system") + "navigationbar_home.png")) {
                SystemUiHooks.dividerDrawable = Drawable.createFromPath(AppUtils.getXtendedDir(".system") + "navigationbar_home.png");
            }
        }

        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_colour_gradient_apps_reset", false)) {
            SystemUiHooks.highlightDrawable = null;
            clearResetFlag("torvevan_settings_buttons_colour_gradient_apps_reset");
        }
        int appsStyle = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colour_gradient_apps_style", 0);
        if (appsStyle != 0 && SystemUiHooks.highlightDrawable == null) {
            if (appsStyle == 1) {
                SystemUiHooks.highlightDrawable = new GradientDrawable(
                        SystemUiHooks.getGradientOrientation(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colour_gradient_apps", 6)),
                        new int[] {
                                Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colour_gradient_apps_1", Color.BLACK),
                                Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colour_gradient_apps_2", Color.BLACK),
                                Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colour_gradient_apps_3", Color.BLACK),
                        });
            } else if (AppUtils.fileExists(AppUtils.getXtendedDir(".system") + "navigationbar_apps.png")) {
                SystemUiHooks.highlightDrawable = Drawable.createFromPath(AppUtils.getXtendedDir(".system") + "navigationbar_apps.png");
            }
        }

        // The stock background goes back first, so a mode without a custom drawable shows it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                mView.setBackground((Drawable) XposedHelpers.getObjectField(param.thisObject, "mBarBackground"));
            } catch (Throwable t) { }
        }
        // Translucent is the home screen's mode; the other modes are apps.
        String mode = SystemUiHooks.getModeName((int) param.args[0]);
        if (mode.equals("MODE_TRANSLUCENT") && SystemUiHooks.dividerDrawable != null) {
            mView.setBackground(SystemUiHooks.dividerDrawable);
        } else if (mode.equals("MODE_SEMI_TRANSPARENT") && SystemUiHooks.highlightDrawable != null) {
            SystemUiHooks.highlightDrawable.setAlpha(127);
            mView.setBackground(SystemUiHooks.highlightDrawable);
        } else if ((mode.equals("MODE_OPAQUE") || mode.equals("MODE_LIGHTS_OUT")) && SystemUiHooks.highlightDrawable != null) {
            SystemUiHooks.highlightDrawable.setAlpha(255);
            mView.setBackground(SystemUiHooks.highlightDrawable);
        }
    }

    /**
     * Writes the flag back to false in the settings app's own preference file, since the hook's
     * preferences are read-only.
     */
    private static void clearResetFlag(String key) {
        try {
            File prefFile = new File("/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Settings.xml");
            Class sharedPrefclass = Class.forName("android.app.SharedPreferencesImpl");
            Constructor constructor = sharedPrefclass.getDeclaredConstructor(File.class, int.class);
            constructor.setAccessible(true);
            SharedPreferences fileSharedPref = (SharedPreferences) constructor.newInstance(prefFile, Context.MODE_WORLD_READABLE);
            fileSharedPref.edit().putBoolean(key, false).commit();
        } catch (Throwable t) {
            Log.e("TORVEVAN PUT PREFS", t.toString());
        }
    }
}
