/*
 * Carries out one configured button action, chosen by an integer, after HomeDoubleTapHook posts it
 * to the window manager's handler. Most actions go to QuickActions or send a broadcast. A few are
 * called by reflection on the hooked window manager object held in param. prefKey names the
 * preference whose "_package" or "_shortcut" companion gives the target for app and shortcut
 * launches.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

class HomeActionRunnable implements Runnable {
    final HomeDoubleTapHook owner;
    final int action;
    final Context context;
    /**
     * The hooked call's parameters. Only thisObject is used, as the receiver for lockNow,
     * toggleRecentApps, getStatusBarService and dismissKeyguardLw.
     */
    final XC_MethodHook.MethodHookParam param;
    /**
     * The base preference key, including any "_locked" suffix, so locked and unlocked actions keep
     * separate launch targets.
     */
    final String prefKey;

    HomeActionRunnable(HomeDoubleTapHook hook, int action, Context context, XC_MethodHook.MethodHookParam param, final String prefKey) {
        this.owner = hook;
        this.action = action;
        this.context = context;
        this.param = param;
        this.prefKey = prefKey;
    }

    public void run() {
        switch (action) {
            // 0 and any value not listed do nothing, so an out-of-range preference is ignored.
            case 0:
            default:
                break;
            case 1:
                QuickActions.goHome(this.context);
                break;
            case 2:
                // lockNow takes one argument. The null is wrapped in an array so the varargs call
                // passes it as that argument instead of as a null argument list.
                XposedHelpers.callMethod(this.param.thisObject, "lockNow", new Object[]{null});
                break;
            case 3:
                // The window manager's own toggleRecentApps is tried first. If it throws, the
                // status bar service is asked instead, and a second failure is ignored.
                try {
                    XposedHelpers.callMethod(this.param.thisObject, "toggleRecentApps");
                } catch (Throwable err) {
                    try {
                        XposedHelpers.callMethod(XposedHelpers.callMethod(this.param.thisObject, "getStatusBarService"), "toggleRecentApps");
                    } catch (Throwable ignored) {
                    }
                }
                break;
            case 4:
                QuickActions.sendMultiFingerSwipe(this.context);
                break;
            case 5:
                // Reads "<prefKey>_package", for example
                // "torvevan_settings_buttons_home_doubletap_package". An unset value passes an
                // empty string.
                String app = Prefs.getSettingsXposedPrefs().getString(this.prefKey + "_package", "");
                QuickActions.launchShortcut(this.context, app);
                break;
            case 6:
                // Reads "<prefKey>_shortcut" in the same way, which is then launched as an intent
                // URI.
                String shortcut = Prefs.getSettingsXposedPrefs().getString(this.prefKey + "_shortcut", "");
                QuickActions.launchIntentUri(this.context, shortcut);
                break;
            case 7:
                // Injects a MENU press with haptic feedback muted.
                HardwareKeyManager.sendKeysSilently(this.context);
                break;
            case 8:
                this.context.sendBroadcast(new Intent("xtended.intent.action.APM"));
                break;
            case 9:
                this.context.sendBroadcast(new Intent("xtended.intent.action.APM_REBOOT"));
                break;
            case 10:
                QuickActions.launchPreviousApp(this.context);
                break;
            case 11:
                QuickActions.launchAssist(this.context);
                break;
            case 12:
                QuickActions.triggerSearchLongPress(this.context);
                break;
            case 13:
                QuickActions.killForegroundApp(this.context);
                break;
            case 14:
                // Standard key codes: 85 is play/pause, 88 is previous track and 87 is next track.
                QuickActions.sendMediaKey(this.context, 85);
                break;
            case 15:
                QuickActions.sendMediaKey(this.context, 88);
                break;
            case 16:
                QuickActions.sendMediaKey(this.context, 87);
                break;
            case 17:
                QuickActions.expandNotifications(this.context);
                break;
            case 18:
                QuickActions.expandQuickSettings(this.context);
                break;
            case 19:
                QuickActions.applyAppSettings(this.context);
                break;
            case 20:
                QuickActions.turnOffScreen(this.context);
                break;
            case 21:
                this.context.sendBroadcast(new Intent("xtended.intent.action.SCREENSHOT"));
                break;
            case 22:
                QuickActions.startScreenRecording(this.context);
                break;
            case 23:
                // Unlike case 3, a throw here is not caught and reaches the handler thread.
                XposedHelpers.callMethod(this.param.thisObject, "dismissKeyguardLw");
                break;
            case 24:
                QuickActions.toggleWifi(this.context);
                break;
            case 25:
                QuickActions.toggleMobileData(this.context);
                break;
            case 26:
                QuickActions.toggleBluetooth(this.context);
                break;
            case 27:
                QuickActions.toggleAirplaneMode(this.context);
                break;
        }
    }
}
