package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * While list animations are on for the list's app, the scrolling cache is always turned off, so
 * the animated rows are drawn instead of a cached picture of them.
 */
final class ScrollingCacheHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_list_animation_enable", false)) {
            // The blacklist holds the picker's "package:activity:label;" entries; only the package is
            // compared.
            String blacklist = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_misc_list_animation_blacklist", "");
            String packageName = ((View) param.thisObject).getContext().getPackageName();
            boolean listed = false;
            for (String app : blacklist.split(";")) {
                listed |= app.split(":")[0].equalsIgnoreCase(packageName);
            }
            if (!listed) {
                param.args[0] = false;
            }
        }
    }
}
