package garvetia;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserManager;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.EdgeEffect;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import java.io.File;
import java.lang.reflect.Constructor;

import torvevan.xtended.settings.XInit;

import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;

/**
 * Installs the framework hooks that SystemHooks does not: the ones initZygote places on classes of
 * every app process, the system server's ISO mounting, and the settings provider's write checks.
 */
public class SystemHooks2 {

    /**
     * System server only (the "android" package). MountService.setMountISOEnabled is the member
     * the system settings screen probes for before it offers the ISO switch. Both ISO hooks sit on
     * it: the PC tool image hook only gets to run when the CD-ROM image hook set no result.
     */
    public static void hookAll() {
        try {
            findAndHookMethod("com.android.server.MountService", XInit.hostClassLoader, "setMountISOEnabled", new IsoMountHook());
            findAndHookMethod("com.android.server.MountService", XInit.hostClassLoader, "setMountISOEnabled", new PctoolIsoMountHook());
        } catch (Throwable ignored) {
            XposedBridge.log("XS - ISO mount not Found");
        }
    }

    /**
     * Called when SystemUI starts. A pending "restart SystemUI" notice in the settings app's own
     * preferences is cleared, since the restart it waits for has now happened. The file is opened
     * by path through the hidden SharedPreferencesImpl constructor, as no Context exists yet.
     */
    public static void writeSettingsPrefs() {
        try {
            File prefFile = new File("/data/data/torvevan.xtended.settings/shared_prefs/Xtended_APP.xml");
            Constructor<?> prefsConstructor = Class.forName("android.app.SharedPreferencesImpl").getDeclaredConstructor(File.class, int.class);
            prefsConstructor.setAccessible(true);
            SharedPreferences prefs = (SharedPreferences) prefsConstructor.newInstance(prefFile, Context.MODE_WORLD_READABLE);
            if (prefs.contains("sysuireset")) {
                prefs.edit().remove("sysuireset").commit();
            }
        } catch (Throwable t) {
            Log.e("TORVEVAN PUT PREFS", t.toString());
        }
    }

    /**
     * Settings provider: lets apps write the non-public system and secure settings keys the module
     * and its settings app use (HTC's do-not-disturb flag, power saver schedule, ...).
     */
    public static void hookSettingsMutation(LoadPackageParam lpparam) {
        XC_MethodHook mutationHook = new SettingsMutationHook();
        try {
            Class<?> settingsProvider = findClass("com.android.providers.settings.SettingsProvider", lpparam.classLoader);
            XposedBridge.hookAllMethods(settingsProvider, "enforceRestrictedSystemSettingsMutationForCallingPackage", mutationHook);
            XposedBridge.hookAllMethods(settingsProvider, "warnOrThrowForUndesiredSecureSettingsMutationForTargetSdk", mutationHook);
        } catch (Throwable ignored) {
            XposedBridge.log("XS - Settings mutation checks not Found");
        }
    }

    /**
     * Overscroll colours: every EdgeEffect gets the stored edge and glow colours when it is made.
     */
    public static void hookOverscrollEdge() {
        try {
            XposedBridge.hookAllConstructors(EdgeEffect.class, new EdgeEffectColourHook());
        } catch (Throwable ignored) {
        }
    }

    /**
     * List animations draw on the list's children while it scrolls, which the scrolling cache
     * would replace with a cached bitmap.
     */
    public static void hookScrollingCache() {
        try {
            findAndHookMethod(AbsListView.class, "setScrollingCacheEnabled", boolean.class, new ScrollingCacheHook());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Exchange (EAS) security policy: apps are told their device admin is active.
     */
    public static void hookAdminActive() {
        try {
            findAndHookMethod(DevicePolicyManager.class, "isAdminActive", ComponentName.class, new AdminActiveHook());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Every activity that resumes is checked against the immersive mode rules.
     */
    public static void hookResumeLogger() {
        try {
            findAndHookMethod(Activity.class, "onResume", new ImmersiveModeHook());
        } catch (Throwable ignored) {
        }
    }

    public static void hookMaxUsers() {
        try {
            findAndHookMethod(UserManager.class, "getMaxSupportedUsers", new MaxUsersHook());
        } catch (Throwable ignored) {
        }
    }

    /**
     * The navigation bar takes the status bar colour of the chosen apps: when an activity resumes
     * and whenever the app changes its status bar colour. The window class is in a different
     * package on different platform releases, so both names are tried.
     */
    public static void hookDynamicNavBar() {
        XC_MethodHook navBarHook = new DynamicNavBarHook();
        try {
            findAndHookMethod(Activity.class, "onResume", navBarHook);
        } catch (Throwable ignored) {
        }
        try {
            findAndHookMethod("com.android.internal.policy.PhoneWindow", XInit.hostClassLoader, "setStatusBarColor", int.class, navBarHook);
        } catch (Throwable ignored) {
        }
        try {
            findAndHookMethod("com.android.internal.policy.impl.PhoneWindow", XInit.hostClassLoader, "setStatusBarColor", int.class, navBarHook);
        } catch (Throwable ignored) {
        }
    }
}
