/*
 * Replaces the hooked slide-panel launch with the first configured slide-panel action while custom
 * buttons are enabled. The action number (default 11), package and shortcut (both empty when
 * unset) go to SystemUiHooks.performAction along with the hook owner's context. When buttons are
 * disabled, the original method runs unchanged.
 */
package garvetia;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class SlidePanelLaunchAltHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        boolean mExileButtonsEnabled = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false);
        if (mExileButtonsEnabled) {
            Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
            SystemUiHooks.performAction(context,
                    Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_slidepanel_1", 11),
                    Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_slidepanel_1_package", ""),
                    Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_slidepanel_1_shortcut", ""));
            // Skips the original launch so only the configured action runs.
            param.setResult(null);
        }
    }
}
