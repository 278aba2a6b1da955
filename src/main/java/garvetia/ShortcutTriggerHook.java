/*
 * Runs after the glow pad's trigger listener and launches the shortcut stored for the target that
 * was triggered. It asks the view for the resource ID of the triggered handle and compares it with
 * the seven glowview drawables that GlowPadShortcutHook assigned to slots 1 to 7. The preference
 * string of the matching slot is passed to QuickActions.launchShortcut. The original listener has
 * already run by then, since this is an after-hook.
 */
package garvetia;

import android.content.Context;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

final class ShortcutTriggerHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
        final View view = (View) param.args[0];
        final int whichHandle = (Integer) param.args[1];
        // A null view or a handle index of 0 returns before any lookup, so index 0 never launches
        // a shortcut.
        if (view == null || whichHandle == 0) return;

        Context mContext = view.getContext();

        // getResourceIdForTarget is called on the view passed to onTrigger, not on the listener
        // object.
        int resourceId = (Integer) XposedHelpers.callMethod(view, "getResourceIdForTarget", whichHandle);
        switch (resourceId) {
            case R.drawable.torvevan_settings_glowview_1:
                // The raw preference string is passed on and is not checked here; it is empty if
                // slot 1 was never set.
                QuickActions.launchShortcut(mContext, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_1", ""));
                break;
            case R.drawable.torvevan_settings_glowview_2:
                QuickActions.launchShortcut(mContext, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_2", ""));
                break;
            case R.drawable.torvevan_settings_glowview_3:
                QuickActions.launchShortcut(mContext, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_3", ""));
                break;
            case R.drawable.torvevan_settings_glowview_4:
                QuickActions.launchShortcut(mContext, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_4", ""));
                break;
            case R.drawable.torvevan_settings_glowview_5:
                QuickActions.launchShortcut(mContext, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_5", ""));
                break;
            case R.drawable.torvevan_settings_glowview_6:
                QuickActions.launchShortcut(mContext, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_6", ""));
                break;
            case R.drawable.torvevan_settings_glowview_7:
                QuickActions.launchShortcut(mContext, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_7", ""));
                break;
            // Any resource ID outside the seven glowview drawables does nothing here.
            default:
                break;
        }
    }
}
