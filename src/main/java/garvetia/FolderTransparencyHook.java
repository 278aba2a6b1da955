/*
 * After the hooked method, sets the alpha of the drawable in m_ringDrawable from the stored
 * transparency setting. On this 0 to 255 scale, 0 is invisible and the default 255 is fully
 * opaque.
 */
package garvetia;

import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class FolderTransparencyHook extends XC_MethodHook {
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        ((Drawable)XposedHelpers.getObjectField(param.thisObject, "m_ringDrawable")).setAlpha(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_folder_transparency", 255));
    }
}
