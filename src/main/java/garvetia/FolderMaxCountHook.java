/*
 * When the max-folder setting is on, after the hooked method runs, sets this object's
 * m_MaxCheckedAmount field to 2000. With the setting off, the value is left alone.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class FolderMaxCountHook extends XC_MethodHook {
    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_max_folder", false)) {
            XposedHelpers.setIntField(param.thisObject, "m_MaxCheckedAmount", 2000);
        }
    }
}
