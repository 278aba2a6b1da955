/*
 * Runs a user-chosen action when the status bar is double-tapped. onDoubleTap reads an action code
 * from preferences and dispatches it: codes 1 to 3 open activities in the settings app, several
 * codes send broadcasts, and the rest call QuickActions helpers. After any non-zero code it tries
 * to dismiss the keyguard and collapse the panels on the hooked status bar object, then vibrates.
 * hookParam is the param of the touch event that created the listener.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.XInit;

class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    final StatusBarPullBlockHook outerHook;
    final Context context;
    final XC_MethodHook.MethodHookParam hookParam;

    DoubleTapGestureListener(StatusBarPullBlockHook item, Context context, XC_MethodHook.MethodHookParam param) {
        this.outerHook = item; this.context = context; this.hookParam = param;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        try {
            // 0, the default, means no action, so the switch does nothing and the follow-up block
            // is skipped. Codes outside 1 to 23 also do nothing in the switch but still reach the
            // follow-up block.
            final int dTAction = Prefs.getSettingsXposedPrefs()
                    .getInt("torvevan_settings_statusbar_double_tap", 0);
            // Read on every tap, though only code 8 uses it.
            final String dTPackage = Prefs.getSettingsXposedPrefs()
                    .getString("torvevan_settings_statusbar_double_tap_package", "");
            switch (dTAction) {
                case 1:
                    // The variable i declared here is reused by cases 2 and 3, which share the
                    // switch's scope.
                    Intent i = new Intent(Intent.ACTION_MAIN)
                            .setComponent(new ComponentName("torvevan.xtended.settings",
                                    "torvevan.xtended.settings.Main"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    break;
                case 2:
                    i = new Intent(Intent.ACTION_MAIN)
                            .setComponent(new ComponentName(
                                    "torvevan.xtended.settings", "torvevan.xtended.settings.Online"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    break;
                case 3:
                    i = new Intent(Intent.ACTION_MAIN)
                            .setComponent(new ComponentName(
                                    "torvevan.xtended.settings", "torvevan.xtended.settings.Sound"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    break;
                case 4:
                    QuickActions.launchShortcut(context, "com.android.settings");
                    break;
                case 5:
                    QuickActions.goHome(context);
                    break;
                case 6:
                    context.sendBroadcast(new Intent("xtended.intent.action.RECENT_APPS"));
                    break;
                case 7:
                    QuickActions.sendMultiFingerSwipe(context);
                    break;
                case 8:
                    QuickActions.launchShortcut(context, dTPackage);
                    break;
                case 9:
                    // Code 9 reads its own preference, an intent URI string passed to
                    // QuickActions.launchIntentUri.
                    final String dTShortcut = Prefs.getSettingsXposedPrefs()
                            .getString("torvevan_settings_statusbar_double_tap_shortcut", "");
                    QuickActions.launchIntentUri(context, dTShortcut);
                    break;
                case 10:
                    context.sendBroadcast(new Intent("xtended.intent.action.APM"));
                    break;
                case 11:
                    context.sendBroadcast(new Intent("xtended.intent.action.APM_REBOOT"));
                    break;
                case 12:
                    QuickActions.launchPreviousApp(context);
                    break;
                case 13:
                    QuickActions.launchAssist(context);
                    break;
                case 14:
                    QuickActions.triggerSearchLongPress(context);
                    break;
                case 15:
                    QuickActions.killForegroundApp(context);
                    break;
                case 16:
                    QuickActions.applyAppSettings(context);
                    break;
                case 17:
                    QuickActions.turnOffScreen(context);
                    break;
                case 18:
                    context.sendBroadcast(new Intent("xtended.intent.action.SCREENSHOT"));
                    break;
                case 19:
                    QuickActions.startScreenRecording(context);
                    break;
                case 20:
                    QuickActions.toggleWifi(context);
                    break;
                case 21:
                    QuickActions.toggleMobileData(context);
                    break;
                case 22:
                    QuickActions.toggleBluetooth(context);
                    break;
                case 23:
                    QuickActions.toggleAirplaneMode(context);
                    break;
                default:
                    break;
            }
            // Each step sits in its own try, so a call missing on this platform version does not
            // stop the others. In the first block, the collapse on hookParam.thisObject is skipped
            // if the keyguard call throws first.
            if (dTAction != 0) {
                try {
                    Class<?> activityManagerNative = XposedHelpers.findClass(
                            "android.app.ActivityManagerNative", XInit.hostClassLoader);
                    Object am = XposedHelpers.callStaticMethod(activityManagerNative, "getDefault");
                    XposedHelpers.callMethod(am, "dismissKeyguardOnNextActivity");
                    XposedHelpers.callMethod(hookParam.thisObject, "animateCollapsePanels");
                } catch (Throwable t) { }
                try {
                    Class<?> windowManagerGlobal = XposedHelpers.findClass(
                            "android.view.WindowManagerGlobal", XInit.hostClassLoader);
                    Object windowManagerService = XposedHelpers.callStaticMethod(windowManagerGlobal,
                            "getWindowManagerService");
                    XposedHelpers.callMethod(windowManagerService, "dismissKeyguard");
                } catch (Throwable t) { }
                try {
                    // A second collapse attempt goes through the hooked object's mBar field.
                    Object mPhoneStatusBar = XposedHelpers.getObjectField(hookParam.thisObject, "mBar");
                    XposedHelpers.callMethod(mPhoneStatusBar, "animateCollapsePanels");
                } catch (Throwable t) { }
                // A 30 ms vibration follows every non-zero code.
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(30);
            }
        } catch (Exception e2) { }
        // Returning true marks the double tap as handled even when the action failed, since any
        // Exception above is swallowed.
        return true;
    }
}
