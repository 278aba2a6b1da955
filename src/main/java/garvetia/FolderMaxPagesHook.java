/*
 * When the max-folder setting is on, replaces the hooked method's result with the static
 * MAX_PAGES_INFINITE value of the launcher's Folder class.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;

final class FolderMaxPagesHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    FolderMaxPagesHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        this.loadPackageParam = loadPackageParam;
    }

    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_max_folder", false)) {
            // The class is looked up through the hooked app's class loader, since Folder belongs
            // to that package, not to the module.
            param.setResult(XposedHelpers.getStaticIntField(XposedHelpers.findClass("com.htc.launcher.folder.Folder", this.loadPackageParam.classLoader), "MAX_PAGES_INFINITE"));
        }
    }
}
