/*
 * Registers hooks on the settings package and a music package that add entries and force several
 * feature flags on. hookAll installs the entry-list, feature-flag and user-list hooks in that
 * order, and hookMusicChannel is public and installed separately. Hooks inside try blocks fail
 * silently. hookEntryProvider and the unguarded flag hooks let a lookup error escape, which also
 * skips every hook after it.
 */
package garvetia;

import android.content.Context;
import android.os.Build;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Main_Tools.AppUtils;

public class SettingsFeatureHooks {

    public static void hookAll(XC_LoadPackage.LoadPackageParam lpparam) {
        hookEntryProvider(lpparam);
        hookFeatureFlags(lpparam);
        hookUserSettings(lpparam);
    }

    public static void hookMusicChannel(final XC_LoadPackage.LoadPackageParam lpparam) {
        // The music channel check is hooked only when the version value parsed as a float is at
        // least 6; for example "6.0" passes and "5.5" does not.
        if (Float.valueOf(AppUtils.getSenseVersion()) >= 6f) {
            Class<?> CronusUtils = XposedHelpers.findClass("com.htc.musicenhancer.cronus.CronusUtils", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(CronusUtils, "isSupportMusicChannel", new MusicChannelEnabledHook());
        }
    }

    private static void hookUserSettings(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            Class<?> UserSettings = XposedHelpers.findClass("com.android.settings.users.UserSettings", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(UserSettings, "updateUserList", new AddUserIconHook());
        } catch (Throwable t) {
        }
    }

    private static void hookEntryProvider(final XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> HtcGenericEntryProvider = XposedHelpers.findClass("com.android.settings.framework.activity.HtcGenericEntryProvider", lpparam.classLoader);
        Class<?> HtcWrapHeaderList = XposedHelpers.findClass("com.android.settings.framework.activity.HtcWrapHeaderList", lpparam.classLoader);
        // The hook binds to the overload that takes the header-list class, so that class is looked
        // up first to supply the parameter type.
        XposedHelpers.findAndHookMethod(HtcGenericEntryProvider, "onLoadEntryList", HtcWrapHeaderList, new XtendedHeaderHook(lpparam));
    }

    private static void hookFeatureFlags(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            Class<?> HtcUmcWidgetEnabler = XposedHelpers.findClass("com.android.settings.framework.core.umc.HtcUmcWidgetEnabler", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(HtcUmcWidgetEnabler, "isSupportMusicChannel", new MusicChannelEnabledAltHook());
        } catch (Throwable t) {
        }
        // This hook applies only on API level 19 and above, and its lookup is outside any try
        // block. A missing class or method here throws out of hookFeatureFlags, and the flags
        // below are then not hooked.
        if (Build.VERSION.SDK_INT >= 19) {
            Class<?> HtcUmcWidgetEnabler = XposedHelpers.findClass("com.android.settings.framework.core.umc.HtcUmcWidgetEnabler", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(HtcUmcWidgetEnabler, "onToggleChangeInBackground", boolean.class, new UniversalMusicChannelHook());
        }
        // Unlike the flags that follow, the developer and display flag hooks are unguarded and
        // throw if their classes or methods are missing.
        Class<?> HtcDeveloperFeatureFlags = XposedHelpers.findClass("com.android.settings.framework.flag.feature.HtcDeveloperFeatureFlags", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(HtcDeveloperFeatureFlags, "supportShowDeveloperByDefault", new AlwaysTrueAfterHook());
        Class<?> HtcDisplayFeatureFlags = XposedHelpers.findClass("com.android.settings.framework.flag.feature.HtcDisplayFeatureFlags", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(HtcDisplayFeatureFlags, "supportStayAwake", Context.class, new AlwaysTrueFirstHook());
        // The two ROM-version flags differ only in letter case, and each is tried on its own, so
        // if only one of the two methods exists it is still hooked.
        try {
            Class<?> HtcAboutPhoneFeatureFlags = XposedHelpers.findClass("com.android.settings.framework.flag.feature.HtcAboutPhoneFeatureFlags", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(HtcAboutPhoneFeatureFlags, "supportRomVersion", new AlwaysTrueSecondHook());
        } catch (Throwable t) {
        }
        try {
            Class<?> HtcAboutPhoneFeatureFlags = XposedHelpers.findClass("com.android.settings.framework.flag.feature.HtcAboutPhoneFeatureFlags", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(HtcAboutPhoneFeatureFlags, "supportROMVersion", new AlwaysTrueThirdHook());
        } catch (Throwable t) {
        }
        try {
            Class<?> HtcAboutPhoneFeatureFlags = XposedHelpers.findClass("com.android.settings.framework.flag.feature.HtcAboutPhoneFeatureFlags", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(HtcAboutPhoneFeatureFlags, "supportDistributionTime", new DistributionTimeHook());
        } catch (Throwable t) {
        }
        // The fallback inside the catch runs only when this lookup or hook fails, so the flag hook
        // and the doPlugin hook are never both installed.
        try {
            Class<?> HtcAboutPhoneFeatureFlags = XposedHelpers.findClass("com.android.settings.framework.flag.feature.HtcAboutPhoneFeatureFlags", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(HtcAboutPhoneFeatureFlags, "supportHardwareInformation", new HardwareInfoHook());
        } catch (Throwable t) {
            // Older builds lack the flag; plug into the about-phone screen instead
            try {
                Class<?> HtcAboutPhoneSettings = XposedHelpers.findClass("com.android.settings.framework.activity.aboutphone.HtcAboutPhoneSettings", lpparam.classLoader);
                XposedHelpers.findAndHookMethod(HtcAboutPhoneSettings, "doPlugin", Context.class, new DoPluginHook(lpparam));
            } catch (Throwable tt) {
            }
        }
    }
}
