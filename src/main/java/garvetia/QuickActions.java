/*
 * Static helpers that carry out the quick actions of an Xposed module running inside the host
 * system process. They launch apps, shortcuts and intent URIs, go home, kill the foreground app,
 * toggle radios, brightness and do-not-disturb, expand status bar panels and turn the screen off.
 * Three icon lookups map an action, tile or button code to a drawable loaded from the module's own
 * resources through XModuleResources, or to an app icon. Hidden platform methods are reached by
 * reflection through XposedHelpers and the host class loader kept in XInit, so most calls sit in
 * try blocks that end the step quietly when a method is absent on the running Android release.
 * takeScreenshot depends on the receiver set up by the hook that hookWindowManagerInit installs,
 * so that hook has to be in place first.
 */
package garvetia;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.XModuleResources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.List;

import torvevan.xtended.settings.Activities.Screen_Recording;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class QuickActions {

    /**
     * Maps an action code to its icon. Codes 2 and 4 to 16 load a drawable from the module's
     * resources, and code 3 returns what AppUtils.getAppIcon gives for icon. Code 1, 0 and any
     * other code give null. A failed load is swallowed and also leaves null, so callers must
     * handle a null result. For example, action 13 yields the wifi drawable and action 11 the
     * flashlight drawable.
     */
    public static Drawable getActionIcon(Context context, int action, String icon){
        Drawable d = null;

        // A fresh XModuleResources is built from the module path on every call, so the drawables
        // come from the module's APK and not from the host process's resources.
        XModuleResources xModuleResources = XModuleResources.createInstance(XInit.modulePath, null);

        switch (action) {
            case 2:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_media_output_light, null);
                } catch (Exception e) { }
                break;
            case 3:
                try {
                    // This is the only case that uses the icon string; every other case ignores
                    // it.
                    d = torvevan.xtended.settings.Main_Tools.AppUtils.getAppIcon(context, icon);
                } catch (Exception e) { }
                break;
            case 4:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_shortcut, null);
                } catch (Exception e) { }
                break;
            case 5:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_power_menu, null);
                } catch (Exception e) { }
                break;
            case 6:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_reboot_light, null);
                } catch (Exception e) { }
                break;
            case 7:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_search, null);
                } catch (Exception e) { }
                break;
            case 8:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_voicesearch, null);
                } catch (Exception e) { }
                break;
            case 9:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_expand, null);
                } catch (Exception e) { }
                break;
            case 10:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_quicksettings, null);
                } catch (Exception e) { }
                break;
            case 11:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_flashlight_light, null);
                } catch (Exception e) { }
                break;
            case 12:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_apm_screenrecord, null);
                } catch (Exception e) { }
                break;
            case 13:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_wifi_light, null);
                } catch (Exception e) { }
                break;
            case 14:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_mobile_data_light, null);
                } catch (Exception e) { }
                break;
            case 15:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_bluetooth_light, null);
                } catch (Exception e) { }
                break;
            case 16:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_airplane_light, null);
                } catch (Exception e) { }
                break;
            default:
                break;
        }
        return d;
    }

    /**
     * Installs the same WindowManagerInitHook on PhoneWindowManager.init under both of its package
     * names, the older com.android.internal.policy.impl location and the newer
     * com.android.server.policy one. Each attempt has its own try, so the one whose class is
     * absent on the running release fails silently without stopping the other. If neither class
     * exists, nothing is hooked.
     */
    public static void hookWindowManagerInit() {
        WindowManagerInitHook hook = new WindowManagerInitHook();
        try {
            // The parameter list must match init(Context, IWindowManager, WindowManagerFuncs)
            // exactly, with the two platform types resolved through the host class loader, or
            // findAndHookMethod throws and this attempt is skipped.
            XposedHelpers.findAndHookMethod("com.android.internal.policy.impl.PhoneWindowManager",
                    XInit.hostClassLoader, "init", Context.class,
                    XposedHelpers.findClass("android.view.IWindowManager", XInit.hostClassLoader),
                    XposedHelpers.findClass("android.view.WindowManagerPolicy$WindowManagerFuncs", XInit.hostClassLoader),
                    hook);
        } catch (Throwable t) { }
        try {
            XposedHelpers.findAndHookMethod("com.android.server.policy.PhoneWindowManager",
                    XInit.hostClassLoader, "init", Context.class,
                    XposedHelpers.findClass("android.view.IWindowManager", XInit.hostClassLoader),
                    XposedHelpers.findClass("android.view.WindowManagerPolicy$WindowManagerFuncs", XInit.hostClassLoader),
                    hook);
        } catch (Throwable t) { }
    }

    /**
     * Only starts FlashLedController with the given context; nothing else is applied here.
     */
    public static void applyAppSettings(Context context) {
        FlashLedController.start(context);
    }

    /**
     * Simulates one press of a media key by broadcasting a down event for keycode and then an up
     * event for the same keycode, so the press is complete.
     */
    static void sendMediaKey(Context context, int keycode) {
        long eventTime = SystemClock.uptimeMillis();

        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // The down and up events use the same time and a repeat count of 0. They go out as ordered
        // broadcasts, so media button receivers get them one at a time by priority.
        KeyEvent downEvent = new KeyEvent(0, eventTime, KeyEvent.ACTION_DOWN, keycode, 0);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        context.sendOrderedBroadcast(downIntent, null, null, null, 0, null, null);

        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent upEvent = new KeyEvent(0, eventTime, KeyEvent.ACTION_UP, keycode, 0);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        context.sendOrderedBroadcast(upIntent, null, null, null, 0, null, null);
    }

    /**
     * Starts the app described by packageName, which has the form package or package:activity. For
     * example, com.example.app:com.example.app.Main starts that exact activity, while
     * com.example.app alone starts the package's launch intent. Null, empty or uninstalled
     * packages do nothing. After a start attempt the lock screen is asked to dismiss so the app
     * shows above it.
     */
    public static void launchShortcut(Context context, String packageName){
        if (packageName != null){
            String[] split = packageName.split(":");

            // The installed check uses only the part before the first colon.
            if (!packageName.isEmpty() && torvevan.xtended.settings.Main_Tools.AppUtils.isPackageInstalled(context, split[0])){

                // Only the first two colon-separated parts are used; a third and later part are
                // ignored.
                if (split.length > 1 && split[1] != null) {
                    Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(split[0], split[1]));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception ex) { }
                }
                else {
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity; the start attempt is wrapped, so any failure is swallowed and the
                    // keyguard step still runs.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(split[0]);
                    try {
                        context.startActivity(intent);
                    }catch (Exception ex) { }
                }

                // try to dismiss the keyguard if required
                try {
                    // Two routes are tried in turn, each in its own try: first
                    // ActivityManagerNative.dismissKeyguardOnNextActivity, then dismissKeyguard on
                    // the window manager service from WindowManagerGlobal. Whichever is missing on
                    // the running release throws and is skipped.
                    Object objActivityManagerNative = XposedHelpers.callStaticMethod(XposedHelpers.findClass("android.app.ActivityManagerNative", XInit.hostClassLoader), "getDefault");
                    XposedHelpers.callMethod(objActivityManagerNative, "dismissKeyguardOnNextActivity");
                } catch (Throwable t) { }
                try
                {
                    Object wms = XposedHelpers.callStaticMethod(XposedHelpers.findClass(
                            "android.view.WindowManagerGlobal", XInit.hostClassLoader),
                            "getWindowManagerService");
                    XposedHelpers.callMethod(wms, "dismissKeyguard");
                }
                catch (Throwable t) { }
            }
        }
    }

    /**
     * Maps a tile code to its icon in the same way as getActionIcon but with its own numbering.
     * Codes 1 to 7 and 9 to 23 load module drawables, and code 8 returns AppUtils.getAppIcon for
     * icon. Any other code or a failed load gives null. For example, 13 is the search drawable
     * here but the wifi drawable in getActionIcon.
     */
    public static Drawable getTileIcon(Context context, int tile, String icon) {
        Drawable d = null;

        XModuleResources xModuleResources = XModuleResources.createInstance(XInit.modulePath, null);

        switch (tile) {
            case 1:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_light, null);
                } catch (Exception e) { }
                break;
            case 2:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_online_light, null);
                } catch (Exception e) { }
                break;
            case 3:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_sound_light, null);
                } catch (Exception e) { }
                break;
            case 4:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_settings_light, null);
                } catch (Exception e) { }
                break;
            case 5:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_home, null);
                } catch (Exception e) { }
                break;
            case 6:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_recent_apps, null);
                } catch (Exception e) { }
                break;
            case 7:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_media_output_light, null);
                } catch (Exception e) { }
                break;
            case 8:
                try {
                    d = torvevan.xtended.settings.Main_Tools.AppUtils.getAppIcon(context, icon);
                } catch (Exception e) { }
                break;
            case 9:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_shortcut, null);
                } catch (Exception e) { }
                break;
            case 10:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_power_menu, null);
                } catch (Exception e) { }
                break;
            case 11:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_reboot_light, null);
                } catch (Exception e) { }
                break;
            case 12:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_prev_app, null);
                } catch (Exception e) { }
                break;
            case 13:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_search, null);
                } catch (Exception e) { }
                break;
            case 14:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_voicesearch, null);
                } catch (Exception e) { }
                break;
            case 15:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_kill_app, null);
                } catch (Exception e) { }
                break;
            case 16:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_flashlight_light, null);
                } catch (Exception e) { }
                break;
            case 17:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_screen_off, null);
                } catch (Exception e) { }
                break;
            case 18:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_screenshot_light, null);
                } catch (Exception e) { }
                break;
            case 19:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_screen_record, null);
                } catch (Exception e) { }
                break;
            case 20:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_wifi_light, null);
                } catch (Exception e) { }
                break;
            case 21:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_mobile_data_light, null);
                } catch (Exception e) { }
                break;
            case 22:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_bluetooth_light, null);
                } catch (Exception e) { }
                break;
            case 23:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_airplane_light, null);
                } catch (Exception e) { }
                break;
            default:
                break;
        }
        return d;
    }

    /**
     * Closes and force-stops the app whose task is on top, unless that app is a home screen or the
     * one clock package named below. It then shows a toast with the app's label and vibrates for
     * 30 ms. removeTask and forceStopPackage are hidden ActivityManager methods reached by
     * reflection, and every failure ends the method quietly through the outer catch.
     */
    static void killForegroundApp(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is requested, so tasks.get(0) below is the foreground app.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            Method removeTask = null;
            try {
                // removeTask is looked up with both the two-int and the one-int signature. Either
                // may be absent and left null, and each one present is called.
                removeTask = am.getClass().getMethod("removeTask", new Class[] { int.class, int.class });
            } catch (NoSuchMethodException ex) { }
            Method removeTaskById = null;
            try {
                removeTaskById = am.getClass().getMethod("removeTask", new Class[] { int.class });
            } catch (NoSuchMethodException ex) { }
            // Unlike removeTask, forceStopPackage is required: if it is absent, getMethod throws,
            // the outer catch takes it, and nothing at all is done.
            Method forceStop = am.getClass().getMethod("forceStopPackage", new Class[] { String.class });
            String packageName = tasks.get(0).topActivity.getPackageName();
            boolean isHomePackage = false;
            final PackageManager packageManager = context.getPackageManager();
            // Every activity answering a HOME plus DEFAULT intent counts as a home screen, so all
            // installed launchers are spared, not only the default one.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(i, 0);
            for (ResolveInfo info : resolveInfos) {
                // The flag stays true once any home activity matches the top package.
                isHomePackage = isHomePackage || info.activityInfo.packageName.equals(packageName);
            }
            boolean isTopClock = packageName.equalsIgnoreCase("com.htc.android.worldclock");
            if (isHomePackage == false) {
                // killed is true exactly when the top app is not the clock package; it gates both
                // the kill and the feedback.
                boolean killed = isTopClock == false;
                if (killed) {
                    // Both task removals run when both methods exist, and the package is then
                    // force-stopped in every case.
                    if (removeTask != null) {
                        removeTask.invoke(am, tasks.get(0).id, 1);
                    }
                    if (removeTaskById != null) {
                        removeTaskById.invoke(am, tasks.get(0).id);
                    }
                    forceStop.invoke(am, packageName);
                }
                if (killed) {
                    // The toast text is the module's killed-app string, a space, and then the
                    // label AppUtils.getAppLabel gives for the package.
                    Toast.makeText(context, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_application_killed) + " " + torvevan.xtended.settings.Main_Tools.AppUtils.getAppLabel(context, packageName), Toast.LENGTH_LONG).show();
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(30);
                }
            }
        } catch (Throwable t) { }
    }

    /**
     * Parses the part of value before the first ~ as an intent URI with Intent.parseUri and starts
     * it in a new task; text after the ~ is not used here. A malformed URI, a missing activity or
     * a permission refusal is swallowed, and the keyguard dismissal below runs either way, as in
     * launchShortcut. Null or empty values do nothing.
     */
    public static void launchIntentUri(Context context, String value){
        if (value != null){
            String[] split = value.split("~");

            if (!value.isEmpty()){
                try {
                    Intent intent = Intent.parseUri(split[0], 0);
                    // setFlags replaces any flags encoded in the URI with only NEW_TASK, which a
                    // start from a non-Activity context needs.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (URISyntaxException | ActivityNotFoundException | SecurityException e) { }

                // try to dismiss the keyguard if required
                try {
                    Object objActivityManagerNative = XposedHelpers.callStaticMethod(XposedHelpers.findClass("android.app.ActivityManagerNative", XInit.hostClassLoader), "getDefault");
                    XposedHelpers.callMethod(objActivityManagerNative, "dismissKeyguardOnNextActivity");
                } catch (Throwable t) { }
                try
                {
                    Object wms = XposedHelpers.callStaticMethod(XposedHelpers.findClass(
                            "android.view.WindowManagerGlobal", XInit.hostClassLoader),
                            "getWindowManagerService");
                    XposedHelpers.callMethod(wms, "dismissKeyguard");
                }
                catch (Throwable t) { }
            }
        }
    }

    /**
     * Button variant of the icon lookup. Codes 1 to 5 and 7 to 23 load module drawables, and code
     * 6 returns AppUtils.getAppIcon for icon. Anything else or a failed load returns null. Codes
     * 16 to 23 give the same drawables as in getTileIcon, while the lower codes are numbered
     * differently; for example, 13 is kill-app here but search for tiles.
     */
    public static Drawable getButtonIcon(Context context, int button, String icon) {
        Drawable d = null;

        XModuleResources xModuleResources = XModuleResources.createInstance(XInit.modulePath, null);

        switch (button) {
            case 1:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_light, null);
                } catch (Exception e) { }
                break;
            case 2:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_settings_light, null);
                } catch (Exception e) { }
                break;
            case 3:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_home, null);
                } catch (Exception e) { }
                break;
            case 4:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_recent_apps, null);
                } catch (Exception e) { }
                break;
            case 5:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_media_output_light, null);
                } catch (Exception e) { }
                break;
            case 6:
                try {
                    d = torvevan.xtended.settings.Main_Tools.AppUtils.getAppIcon(context, icon);
                } catch (Exception e) { }
                break;
            case 7:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_shortcut, null);
                } catch (Exception e) { }
                break;
            case 8:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_power_menu, null);
                } catch (Exception e) { }
                break;
            case 9:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_reboot_light, null);
                } catch (Exception e) { }
                break;
            case 10:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_prev_app, null);
                } catch (Exception e) { }
                break;
            case 11:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_search, null);
                } catch (Exception e) { }
                break;
            case 12:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_voicesearch, null);
                } catch (Exception e) { }
                break;
            case 13:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_kill_app, null);
                } catch (Exception e) { }
                break;
            case 14:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_expand, null);
                } catch (Exception e) { }
                break;
            case 15:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_quicksettings, null);
                } catch (Exception e) { }
                break;
            case 16:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_flashlight_light, null);
                } catch (Exception e) { }
                break;
            case 17:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_screen_off, null);
                } catch (Exception e) { }
                break;
            case 18:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_screenshot_light, null);
                } catch (Exception e) { }
                break;
            case 19:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_settings_glowview_screen_record, null);
                } catch (Exception e) { }
                break;
            case 20:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_wifi_light, null);
                } catch (Exception e) { }
                break;
            case 21:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_mobile_data_light, null);
                } catch (Exception e) { }
                break;
            case 22:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_bluetooth_light, null);
                } catch (Exception e) { }
                break;
            case 23:
                try {
                    d = DrawableHelper2.loadDrawable(xModuleResources, R.drawable.torvevan_xtended_airplane_light, null);
                } catch (Exception e) { }
                break;
            default:
                break;
        }
        return d;
    }

    /**
     * Starts the HOME intent in a new task, bringing up whichever home screen the system resolves.
     */
    public static void goHome(Context context) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(homeIntent);
    }

    /**
     * Emits a three-finger swipe event with direction 1. If some activity resolves the swipe
     * action, the event goes out as a plain broadcast of that action; otherwise it is sent to a
     * fixed service component with startService. Both routes carry the same three extras, with
     * Direction and AbsoluteDirection given the same value.
     */
    public static void sendMultiFingerSwipe(Context context) {
        Intent i = new Intent("com.htc.action.MULTIPLE_FINGER_SWIPE_EVENT");
        ActivityInfo resolved = i.resolveActivityInfo(context.getPackageManager(), 0);

        boolean shouldSendBroadcast = false;
        if (resolved != null) {
            shouldSendBroadcast = true;
            // The intent is rebuilt here, so the broadcast carries only the action and the extras
            // added below.
            i = new Intent("com.htc.action.MULTIPLE_FINGER_SWIPE_EVENT");
        } else {
            i = new Intent("com.htc.wifidisplay.MultiFingerSwipeService").setComponent(new ComponentName("com.htc.wifidisplay", "com.htc.wifidisplay.service.MultiFingerSwipeService"));
        }
        if (i != null) {
            int fingerCount = 3;
            int direction = 1;
            i.putExtra("Direction", direction);
            i.putExtra("FingerCount", fingerCount);
            i.putExtra("AbsoluteDirection", direction);
            if (shouldSendBroadcast) {
                context.sendBroadcast(i);
            } else {
                context.startService(i);
            }
        }
    }

    /**
     * Asks the status bar service to open the notification shade through its hidden
     * expandNotificationsPanel method; a failure is ignored.
     */
    static void expandNotifications(Context context) {
        try {
            Object sbservice = context.getSystemService("statusbar");
            XposedHelpers.callMethod(sbservice, "expandNotificationsPanel");
        } catch (Exception e) { }
    }

    /**
     * Writes the policy_control global setting for the current orientation. Landscape gets the
     * full immersive rule and portrait the navigation rule, each joined with the preconfirms rule,
     * and * applies a rule to every package. Any other orientation writes an empty string. Nothing
     * runs below API 17, where Settings.Global does not exist.
     */
    static void setImmersiveMode(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String imreplacex = "";
            int orientation = context.getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    imreplacex = "immersive.full=*:immersive.preconfirms=*";
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    imreplacex = "immersive.navigation=*:immersive.preconfirms=*";
                    break;
                default:
                    break;
            }

            ContentResolver resolver = context.getContentResolver();
            Settings.Global.putString(resolver,
                    "policy_control", imreplacex);
        }
    }

    /**
     * Starts the most recent earlier task whose base intent is a MAIN plus LAUNCHER intent. It
     * looks at up to 8 recent tasks and leaves out those not available to start. The index is
     * offset by previousAppIndex, so the scan begins at the second entry and skips the first,
     * which is the current task. Any exception ends the method quietly.
     */
    static void launchPreviousApp(final Context context) {
        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RecentTaskInfo> recentTasks = activityManager
                    .getRecentTasks(8, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            int previousAppIndex = 1;
            for (int i = 0; i < recentTasks.size() && recentTasks.size() >= 1; i++) {
                ActivityManager.RecentTaskInfo recentTaskInfo = recentTasks
                        .get(i + previousAppIndex);
                Intent intent = recentTaskInfo.baseIntent;
                if (Intent.ACTION_MAIN.equals(intent.getAction())
                        && intent.getCategories() != null
                        && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                    // The first match ends the loop, so only one app is started.
                    context.startActivity(recentTaskInfo.baseIntent);
                    break;
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Calls the hidden PowerManager.goToSleep through reflection, passing the current uptime as
     * the event time; a missing method or refused call is swallowed.
     */
    public static void turnOffScreen(Context context) {
        try {
            Object pm = context.getSystemService("power");
            XposedHelpers.callMethod(pm, "goToSleep", SystemClock.uptimeMillis());
        } catch (Exception ignored) { }
    }

    /**
     * Builds a context for the torvevan.xtended.settings package so the explicit intent names the
     * Screen_Recording service inside that package, then starts the service with the
     * recording-start action. Any failure, such as that package not being installed, is swallowed.
     */
    public static void startScreenRecording(Context context) {
        try {
            Context appContext = context.createPackageContext(
                    "torvevan.xtended.settings",
                    Context.CONTEXT_IGNORE_SECURITY);

            Intent startIntent = new Intent(appContext, Screen_Recording.class);
            startIntent.setAction("xtended.intent.action.SCREEN_RECORDING_START");
            appContext.startService(startIntent);

        } catch (Throwable t) { }
    }

    /**
     * Finds an assist intent and starts it. getAssistIntent is tried with three signatures, each
     * in its own try. A call that throws leaves the previous value, so the last signature the
     * running release supports wins. AssistUtils then picks the target: when the active service is
     * also the assist component, a session is shown on it and nothing is started; otherwise the
     * assist component is set on the intent.
     */
    public static void launchAssist(Context context) {
        Intent assistIntent = null;
        SearchManager searchManager = (SearchManager)context.getSystemService(Context.SEARCH_SERVICE);
        try { assistIntent = (Intent) XposedHelpers.callMethod(searchManager, "getAssistIntent", true); } catch (Throwable t) {}
        try { assistIntent = (Intent) XposedHelpers.callMethod(searchManager, "getAssistIntent", context, true); } catch (Throwable t) {}
        try { assistIntent = (Intent) XposedHelpers.callMethod(searchManager, "getAssistIntent", context, true, -2); } catch (Throwable t) { }
        try {
            Class<?> assistUtilsClass = XposedHelpers.findClass("com.android.internal.app.AssistUtils", XInit.hostClassLoader);
            Object assistUtils = XposedHelpers.findConstructorExact(assistUtilsClass, Context.class).newInstance(context);
            ComponentName activeComponent = (ComponentName) XposedHelpers.callMethod(assistUtils, "getActiveServiceComponentName");
            ComponentName assistComponent = (ComponentName) XposedHelpers.callMethod(assistUtils, "getAssistComponentForUser", -2);
            // Both values must be present for this branch. When either is null, or an AssistUtils
            // call throws, the intent from the getAssistIntent step is started unchanged.
            if (assistComponent != null && assistIntent != null) {
                if (activeComponent.equals(assistComponent)) {
                    XposedHelpers.callMethod(assistUtils, "showSessionForActiveService", new Bundle(), 4, null, null);
                    return;
                }
                assistIntent.setComponent(assistComponent);
                assistIntent.putExtras(new Bundle());
            }
        } catch (Throwable t) { }
        if (assistIntent != null) {
            // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the assist activity instead
            // of stacking a second one; NEW_TASK is needed from a non-Activity context.
            assistIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            try { context.startActivity(assistIntent); } catch (Throwable t) { }
        }
    }

    /**
     * Same as expandNotifications but opens the quick settings panel through expandSettingsPanel.
     */
    static void expandQuickSettings(Context context) {
        try {
            Object sbservice = context.getSystemService("statusbar");
            XposedHelpers.callMethod(sbservice, "expandSettingsPanel");
        } catch (Exception e) { }
    }

    /**
     * Flips the AIRPLANE_MODE_ON global setting, then broadcasts AIRPLANE_MODE_CHANGED with the
     * new state so listeners learn of the change.
     */
    static void toggleAirplaneMode(Context context) {
        ContentResolver cr = context.getContentResolver();

        // enabled is the new state, not the old one: a stored 0 gives true, so 1 is written and
        // state=true is broadcast; a stored 1 gives false, so 0 is written.
        boolean enabled = Settings.Global.getInt(cr,
                Settings.Global.AIRPLANE_MODE_ON, 0) == 0;

        Settings.Global.putInt(cr,
                Settings.Global.AIRPLANE_MODE_ON, enabled ? 1 : 0);

        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", enabled);
        context.sendBroadcast(intent);
    }

    /**
     * Decides from the BLUETOOTH_ON global setting rather than the adapter's live state: a nonzero
     * value disables the adapter, and 0 or an unset value enables it.
     */
    static void toggleBluetooth(Context context) {
        ContentResolver cr = context.getContentResolver();

        boolean enabled = Settings.Global.getInt(cr,
                Settings.Global.BLUETOOTH_ON, 0) != 0;

        BluetoothAdapter am = BluetoothAdapter.getDefaultAdapter();
        if (enabled) {
            am.disable();
        } else {
            am.enable();
        }
    }

    /**
     * Does nothing while airplane mode is on. Otherwise it turns mobile data off when the mobile
     * network is connected and on when it is not, calling hidden telephony methods through
     * reflection; a failed call is ignored. The choice rests on connection state, so data that is
     * enabled but not connected is treated as off and enabled again.
     */
    public static void toggleMobileData(Context context) {
        ContentResolver cr = context.getContentResolver();

        boolean airplaneModeIsOff = Settings.Global.getInt(cr,
                Settings.Global.AIRPLANE_MODE_ON, 0) == 0;

        if (airplaneModeIsOff) {
            ConnectivityManager MobileData = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Object telephonyService = context.getSystemService(Context.TELEPHONY_SERVICE);
            NetworkInfo mobileInfo = MobileData.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.isConnected()) {
                try {
                    XposedHelpers.callMethod(telephonyService, "disableDataConnectivity");
                } catch (Exception e) { }

            } else {
                try {
                    XposedHelpers.callMethod(telephonyService, "enableDataConnectivity");
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Flips wifi to the opposite of WifiManager.isWifiEnabled, but only while airplane mode is
     * off.
     */
    static void toggleWifi(Context context) {
        ContentResolver cr = context.getContentResolver();

        boolean airplaneModeIsOff=Settings.Global.getInt(cr,
                Settings.Global.AIRPLANE_MODE_ON, 0) == 0;

        if (airplaneModeIsOff) {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            mWifiManager.setWifiEnabled(!mWifiManager.isWifiEnabled());
        }
    }

    /**
     * Starts whatever activity handles the search long-press action; if none does, the start
     * failure is swallowed.
     */
    static void triggerSearchLongPress(Context context) {
        Intent intent  = new Intent("android.intent.action.SEARCH_LONG_PRESS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) { }
    }

    static void openPhone(Context context) {
        // Opens the dialer; NEW_TASK because the context may not be an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static void takeScreenshot(Context context) {
        // The screenshot itself is taken by the receiver WindowManagerInitHook registers.
        context.sendBroadcast(new Intent("xtended.intent.action.SCREENSHOT"));
    }

    static void toggleDoNotDisturb(Context context) {
        ContentResolver cr = context.getContentResolver();
        // HTC's own do-not-disturb feature where its settings screen exists, as the quick settings
        // tile does; the platform zen mode otherwise.
        if (new Intent("com.htc.settings.DND_SETTINGS").resolveActivityInfo(context.getPackageManager(), 0) != null) {
            // enabled is the new state: a stored 0 gives true and 1 is written, a stored 1 gives
            // false and 0 is written, and the update broadcast follows the write.
            boolean enabled = Settings.System.getInt(cr, "htc_dnd_feature_enabled", 0) == 0;
            Settings.System.putInt(cr, "htc_dnd_feature_enabled", enabled ? 1 : 0);
            context.sendBroadcast(new Intent("com.htc.settings.action.dnd.QS_UPDATE"));
        } else {
            // Off goes back to the last mode saved in zen_mode_prv (2 when unset); on goes off.
            int zenMode = Settings.Global.getInt(cr, "zen_mode", 0);
            // For example, zen_mode 0 with zen_mode_prv 1 writes 1, while any nonzero zen_mode
            // writes 0. zen_mode_prv is only read here, never written.
            Settings.Global.putInt(cr, "zen_mode", zenMode == 0 ? Settings.Global.getInt(cr, "zen_mode_prv", 2) : 0);
        }
    }

    static void toggleAutoBrightness(Context context) {
        ContentResolver cr = context.getContentResolver();
        // 1 is automatic, 0 manual.
        boolean automatic = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 0) != 0;
        // Any nonzero stored value counts as automatic and becomes 0; anything else becomes 1.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, automatic ? 0 : 1);
    }

    static void toggleBrightness(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Steps through the manual levels of the brightness tile: the first level above the
        // current brightness, wrapping from the brightest back to the dimmest.
        int[] levels = { 20, 63, 127, 191, 255 };
        // An unset brightness reads as 127, so the first press then goes to 191. Other worked
        // values: 100 gives 127, 191 gives 255, and 255 or more finds no higher level and wraps to
        // 20.
        int current = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, 127);
        int next = levels[0];
        for (int level : levels) {
            if (level > current) {
                next = level;
                break;
            }
        }
        // Manual mode is written first so the level written next is the one the screen uses, not
        // one replaced by automatic brightness.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, next);
    }

    static void showVolumePanel(Context context) {
        // ADJUST_SAME with FLAG_SHOW_UI shows the panel for the stream in use without changing it.
        android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustSuggestedStreamVolume(android.media.AudioManager.ADJUST_SAME,
                android.media.AudioManager.USE_DEFAULT_STREAM_TYPE, android.media.AudioManager.FLAG_SHOW_UI);
    }

    static void togglePieControl(Context context) {
        // Pie controls are switched by the "pie_controls" system setting on the ROMs that have
        // them; elsewhere the value is stored and nothing reads it.
        ContentResolver cr = context.getContentResolver();
        boolean enabled = Settings.System.getInt(cr, "pie_controls", 0) != 0;
        Settings.System.putInt(cr, "pie_controls", enabled ? 0 : 1);
    }

    static void launchHorizon(Context context) {
        // Starts the installed app whose launcher label is "Horizon"; without one nothing happens.
        PackageManager pm = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcherIntent, 0)) {
            // The label is compared case-insensitively, so horizon also matches, and the first
            // matching launcher activity in query order is the one started.
            if ("Horizon".equalsIgnoreCase(String.valueOf(info.loadLabel(pm)))) {
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }
    }
}
