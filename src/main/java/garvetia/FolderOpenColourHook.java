/*
 * After the hooked method, paints the hooked view's background with the stored folder colour. The
 * default -16777216 is 0xFF000000, opaque black.
 */
package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class FolderOpenColourHook extends XC_MethodHook {
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        ((View)param.thisObject).setBackgroundColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_folder_open_colour", -16777216));
    }
}
