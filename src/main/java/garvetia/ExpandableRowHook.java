package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * With expanded notifications on, every call that expands or collapses a notification row is
 * turned into an expand.
 */
final class ExpandableRowHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_notifs_expand", false)) {
            param.args[0] = true;
        }
    }
}
