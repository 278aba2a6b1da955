/*
 * When the max-folder setting is on, after the hooked method runs, turns on multi-page folders. It
 * sets this object's m_bMultiplePage flag, and on the Folder class it raises the static
 * FOLDER_MAX_COUNT to 2000 and sets SUPPORT_MULTIPLE_PAGE.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;

final class FolderMultiPageHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    FolderMultiPageHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        this.loadPackageParam = loadPackageParam;
    }

    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_max_folder", false)) {
            // Each field is set in its own try block, so a missing field or class skips only that
            // step and the rest still run.
            try {
                XposedHelpers.setBooleanField(param.thisObject, "m_bMultiplePage", true);
            }
            catch (Throwable t) {
            }
            try {
                // Static fields change for every Folder in the process, not just this instance.
                XposedHelpers.setStaticIntField(XposedHelpers.findClass("com.htc.launcher.folder.Folder", this.loadPackageParam.classLoader), "FOLDER_MAX_COUNT", 2000);
            }
            catch (Throwable t) {
            }
            try {
                XposedHelpers.setStaticBooleanField(XposedHelpers.findClass("com.htc.launcher.folder.Folder", this.loadPackageParam.classLoader), "SUPPORT_MULTIPLE_PAGE", true);
            }
            catch (Throwable t) {}
        }
    }
}
