package garvetia;

import android.app.Activity;
import android.view.Window;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * Gives the navigation bar the window's status bar colour for the apps in the dynamic navigation
 * bar list. Hooked on Activity.onResume and on the window's setStatusBarColor.
 */
final class DynamicNavBarHook extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        if (!Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_dynnavbar", false)) {
            return;
        }
        Window window = param.thisObject instanceof Activity
                ? ((Activity) param.thisObject).getWindow() : (Window) param.thisObject;
        if (window == null) {
            return;
        }
        // The list holds the picker's "package:activity:label;" entries; only the package is compared.
        String apps = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_system_dynnavbar_apps", "");
        for (String app : apps.split(";")) {
            if (app.split(":")[0].equalsIgnoreCase(window.getContext().getPackageName())) {
                window.setNavigationBarColor(window.getStatusBarColor());
            }
        }
    }
}
