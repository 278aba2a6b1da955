package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

/**
 * After the status bar loads its dimensions, replaces the heads-up decay it read from resources
 * with the heads-up delay, while the module's heads-up rules are on.
 */
final class LoadDimensHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_headsup", false)) {
            XposedHelpers.setIntField(param.thisObject, "mHeadsUpNotificationDecay",
                    Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_headsup_delay", 3700));
        }
    }
}
