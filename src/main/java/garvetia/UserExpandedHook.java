package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

/**
 * With expanded notifications on, the user-expanded state stored for a row (the second argument)
 * is always expanded, so a row cannot be collapsed.
 */
final class UserExpandedHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_notifs_expand", false)) {
            param.args[1] = true;
        }
    }
}
