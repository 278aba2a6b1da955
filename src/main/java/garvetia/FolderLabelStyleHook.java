/*
 * After the hooked method runs, restyles the folder's m_folderName label from the settings prefs,
 * but only when the method's first argument is true.
 */
package garvetia;

import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class FolderLabelStyleHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // The first argument is unboxed from Boolean, so a null argument throws
        // NullPointerException.
        boolean hideIcons = (Boolean) param.args[0];
        if (hideIcons) {
            TextView label = (TextView) XposedHelpers.getObjectField(param.thisObject, "m_folderName");
            // If the hide flag is set, the name is blanked. Otherwise colour and typeface style
            // come from the prefs, defaulting to 0xFFFFFFFF and 0.
            if (!torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_folder_label_hide", false)) {
                label.setTextColor(torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_folder_label_colour", 0xFFFFFFFF));
                label.setTypeface(label.getTypeface(), torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_folder_label_typeface", 0));
            } else {
                label.setText("");
            }
        }
    }
}
