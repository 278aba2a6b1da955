package garvetia;

import android.content.Context;
import android.util.SparseArray;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;

/**
 * After the HTC theme-id getter runs, returns the package's own style whose name matches the
 * chosen entry.
 */
final class ThemeIdHook extends XC_MethodHook {

    final XC_LoadPackage.LoadPackageParam packageParam;

    ThemeIdHook(XC_LoadPackage.LoadPackageParam mHtcParam) {
        this.packageParam = mHtcParam;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // Check if resource theming is enabled
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_theming_htc", false)) {
            // Get list of apps
            String apps = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_theming_htc_apps", "");
            // Check if we have apps in the list
            if (!apps.isEmpty()) {
                // Split up apps
                SparseArray themeEntries = ColorUtils.getThemeEntries((Context) param.args[0], false).clone();
                // Start
                for (String app : apps.split(";")) {
                    // Check if we have the correct app
                    if (app.split("/")[0].split(":")[0].equalsIgnoreCase(packageParam.packageName)) {
                        // Get theme index
                        int i = Integer.parseInt(app.split("/")[1]);
                            // Replace
                            int styleId = ((Context) param.args[0]).getResources().getIdentifier((String) ((Object[]) themeEntries.valueAt(i))[1], "style", packageParam.packageName);
                            // Only replace when the style exists in the package
                            if (styleId != 0) {
                                    // An unknown name makes getIdentifier return 0, and in that
                                    // case the original result is kept.
                                    param.setResult(styleId);
                            }
                    }
                }
            }
        }
    }
}
