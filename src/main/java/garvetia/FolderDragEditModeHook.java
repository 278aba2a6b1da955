/*
 * When the max-folder setting is on, checks before the hooked method runs whether its first
 * argument is the object returned by the folder data manager's overrideDragSoruce. If it is, it
 * switches this object into edit mode first.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class FolderDragEditModeHook extends XC_MethodHook {
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_max_folder", false)) {
            Object folderDataManager = XposedHelpers.getObjectField(param.thisObject, "m_FolderDataManager");
            // == compares identity, so only that exact object triggers edit mode.
            if (XposedHelpers.callMethod(folderDataManager, "overrideDragSoruce", new Object[0]) == param.args[0]) {
                XposedHelpers.callMethod(param.thisObject, "enterEditMode", new Object[0]);
            }
        }
    }
}
