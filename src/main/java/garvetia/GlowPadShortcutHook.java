/*
 * Runs after the selector view's hooked method and rebuilds the glow pad's seven shortcut targets
 * from preferences. Every target is first disabled. Then each slot N is installed and re-enabled
 * only if three things hold: its stored app string is non-empty, its active flag is set (default
 * true), and AppUtils resolves an icon for it. The icon is installed through
 * LockscreenHooks2.setShortcutDrawable. The resource IDs used here must match the ones
 * ShortcutTriggerHook switches on, because that hook maps a triggered target back to slot N's
 * preference.
 */
package garvetia;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.getObjectField;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

final class GlowPadShortcutHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) throws Throwable {
        // Both fields are read before the preference check. mContext is what getAppIcon resolves
        // icons with, and mGlowPadView is the view whose targets are rewritten.
        Context context = (Context) getObjectField(param.thisObject, "mContext");
        View glowPadView = (View) getObjectField(param.thisObject, "mGlowPadView");

        // The default is false, so when nothing is stored the host's glow pad is left exactly as
        // the original method built it.
        boolean enableShortcuts = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcuts", false);
        if (!enableShortcuts) {
            // Shortcuts are disabled. No point in replacing anything.
            return;
        }

            // All seven targets are disabled before any is re-enabled. A slot that was cleared,
            // deactivated, or whose icon no longer resolves therefore stays disabled instead of
            // keeping its state from a previous run.
            callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_1, false);
            callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_2, false);
            callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_3, false);
            callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_4, false);
            callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_5, false);
            callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_6, false);
            callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_7, false);

        // Reused by every slot below; each slot assigns it before reading it.
        Drawable mainIcon;

        // This is the pattern for slot 1, repeated unchanged for slots 2 to 7. The string key
        // holds what AppUtils.getAppIcon resolves, and an empty string means the slot is unset.
        // The active flag defaults to true, so a configured slot is shown unless it is explicitly
        // switched off.
        String s1 = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_1", "");
        if (!s1.isEmpty() && Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcut_active_1", true)) {
            mainIcon = AppUtils.getAppIcon(context, s1);
            // A null icon leaves the slot disabled by the reset above, rather than enabling a
            // target with no icon.
            if (mainIcon != null) {
                // The icon is installed before the target is enabled. If mTargetDrawables holds no
                // target with this resource ID, setShortcutDrawable changes nothing, but the
                // enable call below still runs.
                LockscreenHooks2.setShortcutDrawable(glowPadView, R.drawable.torvevan_settings_glowview_1, mainIcon);
                callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_1, true);
            }
        }

        String s2 = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_2", "");
        if (!s2.isEmpty() && Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcut_active_2", true)) {
            mainIcon = AppUtils.getAppIcon(context, s2);
            if (mainIcon != null) {
                LockscreenHooks2.setShortcutDrawable(glowPadView, R.drawable.torvevan_settings_glowview_2, mainIcon);
                callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_2, true);
            }
        }

        String s3 = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_3", "");
        if (!s3.isEmpty() && Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcut_active_3", true)) {
            mainIcon = AppUtils.getAppIcon(context, s3);
            if (mainIcon != null) {
                LockscreenHooks2.setShortcutDrawable(glowPadView, R.drawable.torvevan_settings_glowview_3, mainIcon);
                callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_3, true);
            }
        }

        String s4 = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_4", "");
        if (!s4.isEmpty() && Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcut_active_4", true)) {
            mainIcon = AppUtils.getAppIcon(context, s4);
            if (mainIcon != null) {
                LockscreenHooks2.setShortcutDrawable(glowPadView, R.drawable.torvevan_settings_glowview_4, mainIcon);
                callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_4, true);
            }
        }

        String s5 = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_5", "");
        if (!s5.isEmpty() && Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcut_active_5", true)) {
            mainIcon = AppUtils.getAppIcon(context, s5);
            if (mainIcon != null) {
                LockscreenHooks2.setShortcutDrawable(glowPadView, R.drawable.torvevan_settings_glowview_5, mainIcon);
                callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_5, true);
            }
        }

        String s6 = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_6", "");
        if (!s6.isEmpty() && Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcut_active_6", true)) {
            mainIcon = AppUtils.getAppIcon(context, s6);
            if (mainIcon != null) {
                LockscreenHooks2.setShortcutDrawable(glowPadView, R.drawable.torvevan_settings_glowview_6, mainIcon);
                callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_6, true);
            }
        }

        String s7 = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_7", "");
        if (!s7.isEmpty() && Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcut_active_7", true)) {
            mainIcon = AppUtils.getAppIcon(context, s7);
            if (mainIcon != null) {
                LockscreenHooks2.setShortcutDrawable(glowPadView, R.drawable.torvevan_settings_glowview_7, mainIcon);
                // Uses the same resource ID the reset at the top disabled, so slot 7's disable is
                // undone only on this path.
                callMethod(glowPadView, "setEnableTarget", R.drawable.torvevan_settings_glowview_7, true);
            }
        }
    }
}
