/*
 * Registers Xposed hooks that theme, hide or tint status bar icons and related system
 * notifications, and holds the helpers those hooks share. loadThemeIcon looks an icon up by name
 * in a theme package and tries shortened names when the full one is missing. isIconHidden checks
 * the hidden-icons preference. hookAll wires the SystemUI battery and signal hooks for a loaded
 * package, while the other hook methods use XInit.hostClassLoader. Most registrations swallow a
 * lookup failure; those in hookStatusBarIcons and the HtcGenericSignalClusterView hook let it
 * reach the caller.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.XInit;

public class StatusIconHelper {

    public static Drawable loadThemeIcon(Context ctx, String iconName, String packageName) {
        // retry with shortened icon names when the theme package lacks the original one
        String label = iconName;
        Drawable iconDrawable = null;
        // The full name is tried on passes 0 to 2. After each failed pass from 2 to 6, one
        // substitution sets the next try, always applied to the original name rather than the
        // previous label. Pass 7 is the last, so at most eight loads happen. E.g.
        // stat_sys_battery_charge is tried three times, then as battery_charge, then as the
        // original name again for the remaining passes.
        for(int i = 0; i < 10; i++) {
            iconDrawable = AppUtils.loadDrawableFromPackage(ctx, label, packageName);
            if (iconDrawable != null)
                break;
            if (i == 2)
                label = iconName.replace("stat_sys_", "");
            else if (i == 3)
                label = iconName.replace("stat_sys_5", "");
            else if (i == 4)
                label = iconName.replace("s_5", "s_");
            else if (i == 5)
                label = iconName.replace("stat_notify_", "");
            else if (i == 6)
                label = iconName.replace("stat_sys_data_", "");

            if (i == 7)
                break;
        }
        return iconDrawable;
    }

    public static void hookStatusBarIcons() {
        // Neither lookup is guarded, so a missing class or method throws to the caller, and the
        // second hook is not registered if the first fails.
        XposedHelpers.findAndHookMethod(XposedHelpers.findClass("android.app.StatusBarManager", XInit.hostClassLoader), "setIcon",
                new Object[] { java.lang.String.class, int.class, int.class, java.lang.String.class, new StatusBarIconThemeHook()});
        XposedHelpers.findAndHookMethod(XposedHelpers.findClass("android.app.StatusBarManager", XInit.hostClassLoader), "setIconVisibility",
                new Object[] { java.lang.String.class, boolean.class, new IconVisibilityHook()});
    }

    /* Themed status bar icons */
    public static void hookAll(XC_LoadPackage.LoadPackageParam lpparam) {
        // The battery hook catches its own failure, so the signal hooks are still attempted
        // afterwards.
        hookBatteryController(lpparam);
        hookSignalViews(lpparam);
    }

    public static void hookImeSwitchNotification() {
        try {
            // A missing class or method is ignored.
            XposedHelpers.findAndHookMethod(
                "com.android.server.InputMethodManagerService", XInit.hostClassLoader,
                "needsToShowImeSwitchOngoingNotification",
                new Object[] { new ImeIconHideHook()});
        } catch (Throwable e) {
        }
    }

    private static void hookBatteryController(XC_LoadPackage.LoadPackageParam lpparam) {
        BatteryIconUpdateHook hook = new BatteryIconUpdateHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.BatteryController", lpparam.classLoader,
                    "onReceive", new Object[] { Context.class, Intent.class, hook });
        } catch (Throwable t) { }
    }

    static boolean isIconHidden(String id) {
        String hiddenIcons = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_icons_hide", "");
        // This is a substring test, so an id matches anywhere in the stored text, e.g. battery
        // matches a list holding battery_saver. With nothing stored the result is false.
        return !hiddenIcons.isEmpty() ? hiddenIcons.contains(id) : false;
    }

    public static void hookEffectViewNotification() {
        // One hook instance serves both class names. Each is tried in its own try, so the absence
        // of one does not stop the other.
        BeatsEffectHideHook mBeatsEffectHook = new BeatsEffectHideHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.server.audio.htcsoundfx.view.EffectViewNotification", XInit.hostClassLoader,
                    "show", mBeatsEffectHook);
        } catch (Throwable t) { }
        try {
            XposedHelpers.findAndHookMethod(
                    "android.media.htcsoundfx.view.EffectViewNotification", XInit.hostClassLoader,
                    "show", mBeatsEffectHook);
        } catch (Throwable t) { }
    }

    private static void hookSignalViews(XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            // The SignalBarView hook is optional and its failure is ignored, while the cluster
            // view hook below is registered without a guard.
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.widget.SignalBarView", lpparam.classLoader,
                    "setImageResource", new Object[] { int.class, int.class, new SignalIconHook()});
        } catch (Throwable t) { }
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.HtcGenericSignalClusterView", lpparam.classLoader,
                "apply", new Object[] { new StatusBarSignalIconHook()});
    }
}
