package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

/**
 * Before a heads-up entry schedules its removal, sets the manager's decay to the heads-up delay,
 * while the module's heads-up rules are on. The entry is an inner class, so the manager is its
 * enclosing instance.
 */
final class HeadsUpEntryHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_headsup", false)) {
            Object headsUpManager = XposedHelpers.getObjectField(param.thisObject, "this$0");
            XposedHelpers.setIntField(headsUpManager, "mHeadsUpNotificationDecay",
                    Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_headsup_delay", 3700));
        }
    }
}
