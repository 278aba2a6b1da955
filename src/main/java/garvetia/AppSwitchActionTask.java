/*
 * Runs one configured button action, chosen by an integer code, on the handler thread it is posted
 * to; AppSwitchKeyHook creates it for a short app-switch release. Most codes delegate to
 * QuickActions, some call window-policy methods reflectively on the hooked object in hookParam,
 * and a few only send a broadcast. Unlike ButtonActionTask and ScreenshotChordTask it gives no
 * haptic feedback and neither checks nor resets the shared HardwareKeyManager flags.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

class AppSwitchActionTask implements Runnable {
        final int action;
        final Context context;
        /**
         * Its thisObject is the policy instance that the reflective calls for sleep, recents and
         * keyguard dismissal are made on.
         */
        final XC_MethodHook.MethodHookParam hookParam;
        /**
         * Preference key that chose this action; cases 5 and 6 append a suffix to it to find their
         * extra setting.
         */
        final String settingKey;

        AppSwitchActionTask(int action, Context context,
                            XC_MethodHook.MethodHookParam hookParam, String settingKey) {
            this.action = action;
            this.context = context;
            this.hookParam = hookParam;
            this.settingKey = settingKey;
        }

        @Override
        public void run() {
            // Codes 1 to 27 are handled; 0, the locked-screen default, and any other value such as
            // 28 match no case, so nothing happens.
            switch (action) {
            case 1:  // Home
                QuickActions.goHome(context);
                break;
            case 2:  // Sleep
                // The cast makes the varargs call pass one null argument instead of a null
                // argument array.
                XposedHelpers.callMethod(hookParam.thisObject, "lockNow", (Object) null);
                break;
            case 3:  // Recents
                try {
                    // If the policy object lacks this method or the call throws, the fallback asks
                    // the status bar service to toggle recents; a failure there is swallowed so
                    // the task ends quietly.
                    XposedHelpers.callMethod(hookParam.thisObject, "toggleRecentApps");
                } catch (Throwable t) {
                    try {
                        Object statusBarService = XposedHelpers.callMethod(
                            hookParam.thisObject, "getStatusBarService");
                        XposedHelpers.callMethod(statusBarService, "toggleRecentApps");
                    } catch (Throwable t2) { /* ignore */ }
                }
                break;
            case 4:
                QuickActions.sendMultiFingerSwipe(context);
                break;
            case 5:
                // For example the unlocked key torvevan_settings_buttons_short_app_switch becomes
                // torvevan_settings_buttons_short_app_switch_package; an unset value yields the
                // empty string.
                String p = settingKey + "_package";
                String pkg = Prefs.getSettingsXposedPrefs().getString(p, "");
        QuickActions.launchShortcut(context, pkg);
                break;
            case 6:
                String b = settingKey + "_shortcut";
                // Read the same way with the _shortcut suffix, and the stored string is passed on
                // as an intent URI.
                String uri = Prefs.getSettingsXposedPrefs().getString(b, "");
        QuickActions.launchIntentUri(context, uri);
                break;
            case 7:
                HardwareKeyManager.sendKeysSilently(context);
                break;
            case 8:
                {
                    Intent apm = new Intent("xtended.intent.action.APM");
                    context.sendBroadcast(apm);
                    break;
                }
            case 9:
                {
                    Intent apmReboot = new Intent("xtended.intent.action.APM_REBOOT");
                    context.sendBroadcast(apmReboot);
                    break;
                }
            case 10: // switch to last app
                QuickActions.launchPreviousApp(context);
                break;
            case 11: // assist
                QuickActions.launchAssist(context);
                break;
            case 12: // voice search
                QuickActions.triggerSearchLongPress(context);
                break;
            case 13: // kill foreground app
                QuickActions.killForegroundApp(context);
                break;
            case 14: // play/pause
                QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                break;
            case 15: // media previous
                QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;
            case 16: // media next
                QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
            case 17: // expand notifications
                QuickActions.expandNotifications(context);
                break;
            case 18: // expand quick settings
                QuickActions.expandQuickSettings(context);
                break;
            case 19:
                QuickActions.applyAppSettings(context);
                break;
            case 20: // Turn screen off
                QuickActions.turnOffScreen(context);
                break;
            case 21: // Screenshot
                Intent screenshot = new Intent("xtended.intent.action.SCREENSHOT");
                context.sendBroadcast(screenshot);
                break;
            case 22: // Record screen
                QuickActions.startScreenRecording(context);
                break;
            case 23: // Dismiss Keyguard
                XposedHelpers.callMethod(hookParam.thisObject,
                        "dismissKeyguardLw");
                break;
            case 24:  // WiFi toggle
                QuickActions.toggleWifi(context);
                break;
            case 25:  // Mobile data toggle
                QuickActions.toggleMobileData(context);
                break;
            case 26:  // Bluetooth toggle
                QuickActions.toggleBluetooth(context);
                break;
            case 27:  // Airplane mode toggle
                QuickActions.toggleAirplaneMode(context);
                break;
            }
        }
    }
