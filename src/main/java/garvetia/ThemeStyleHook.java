package garvetia;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * Swaps the theme before the call in one of three cases. For onApplyThemeResource, it applies the
 * chosen style and skips the original. For setTheme, it rewrites the id argument. For
 * getHtcThemeId, it returns the chosen id directly, but only for packages whose name contains
 * "android" or "com.htc.camera".
 */
final class ThemeStyleHook extends XC_MethodHook {

    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        try {

            Context mContext = null;

            // Get Context
            if (param.args[0] instanceof Context) //Tries to read first arg as Context
            {
                mContext = (Context) param.args[0];
            } else if (param.thisObject instanceof Context) //Fall back to this object
            {
                mContext = (Context) param.thisObject;
            }

            // If context is not null - lets continue
            if (mContext != null) {

                // Now we check if it's a packages theme we want to override
                String packageName = mContext.getPackageName();

                // Check if resource theming is enabled
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_theming_htc", false)) {
                    // Get list of apps
                    String apps = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_theming_htc_apps", "");
                    // Check if we have apps in the list
                    if (!apps.isEmpty()) {
                        // Split up apps
                        SparseArray themeEntries = ColorUtils.getThemeEntries(mContext, false).clone();
                        // Start
                        for (String app : apps.split(";")) {
                            // Check if we have the correct app
                            if (app.split("/")[0].split(":")[0].equalsIgnoreCase(packageName)) {
                                // Get theme to use
                                int i = Integer.parseInt(app.split("/")[1]);
                                // Theme applied through onApplyThemeResource
                                if (param.args[0] instanceof Resources.Theme) {
                                    // Here we be hooking each theme and replacing the theme we want to apply
                                    if (themeEntries.indexOfKey((Integer) param.args[1]) >= 0) {
                                        ((Resources.Theme) param.args[0]).applyStyle(themeEntries.keyAt(i), true);
                                        // Skips the original method so the original style isn't
                                        // applied over the replacement.
                                        param.setResult(null);
                                    }
                                } else if (param.args[0] instanceof Integer) {
                                    if (themeEntries.indexOfKey((Integer) param.args[0]) >= 0) {
                                        param.args[0] = themeEntries.keyAt(i);
                                    }
                                } else if (param.args[0] instanceof Context) {
                                    if (packageName.contains("android") || packageName.contains("com.htc.camera")) {
                                        param.setResult(themeEntries.keyAt(i));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

}
