package garvetia;

import android.app.ActivityManager;
import android.content.Context;
import android.util.SparseArray;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;

/**
 * Theme-provider that redirects the IME's theme id based on the current
 * foreground activity — if the user has mapped the currently-running app
 * to a custom keyboard theme in the HTC theming app list, that theme id is
 * returned instead of the IME's default; otherwise a mapping for the IME
 * package itself is used.
 */
final class ThemeStyleHook2 extends XC_MethodHook {

    final XC_LoadPackage.LoadPackageParam packageParam;

    ThemeStyleHook2(XC_LoadPackage.LoadPackageParam packageParam) {
        this.packageParam = packageParam;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // Only the first argument is read, which both hooked signatures share.
        Context ctx = (Context) param.args[0];
        if (ctx != null && Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_theming_htc", false)) {
            String appsList = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_theming_htc_apps", "");
            if (!appsList.isEmpty()) {
                SparseArray<Object[]> prefs = ColorUtils.getThemeEntries(ctx, false).clone();
                //First check the current applications tasks for the whitelist
                String[] apps = appsList.split(";");
                for (String app : apps) {
                    String inputMethod = app.split("/")[0].split(":")[0];
                    try {
                        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                        // Only the top task is checked. Errors such as a malformed entry or a bad
                        // index skip that entry.
                        String currentApp = am.getRunningTasks(1).get(0).topActivity.getPackageName();

                        if (inputMethod.equalsIgnoreCase(currentApp)) {
                            int id = Integer.parseInt(app.split("/")[1]);
                            // The entry's second element is a style name resolved in the IME
                            // package. An id of 0 means it is not found, so the search continues.
                            id = ctx.getResources().getIdentifier((String) prefs.valueAt(id)[1], "style", packageParam.packageName);
                            if (id != 0) {
                                param.setResult(id);
                                return;
                            }
                        }
                    } catch (Throwable e)
                    { }
                }
                //Then check this current IME package
                for (String app : apps) {
                    // This loop has no try. A malformed entry or a bad index throws out of the
                    // hook. A later matching entry overrides an earlier one.
                    String inputMethod = app.split("/")[0].split(":")[0];
                    if (inputMethod.equalsIgnoreCase(packageParam.packageName)) {
                        int id = Integer.parseInt(app.split("/")[1]);
                        id = ctx.getResources().getIdentifier((String) prefs.valueAt(id)[1], "style", packageParam.packageName);
                        if (id != 0) {
                            param.setResult(id);
                        }
                    }
                }
            }
        }
    }
}
