/*
 * Runs the action configured for the power plus volume-down chord, chosen by an integer code, when
 * ScreenshotChordAfterHook's delayed post fires. Codes map to the same actions as
 * AppSwitchActionTask, mostly through QuickActions, with reflective calls on the policy object for
 * sleep, recents and keyguard dismissal. Unlike ButtonActionTask it ignores the HardwareKeyManager
 * hold flags, and no preference gates its haptic feedback.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

class ScreenshotChordTask implements Runnable {
        final int action;
        final Context context;
        final XC_MethodHook.MethodHookParam hookParam;
        /**
         * Preference key that selected the action, torvevan_settings_buttons_power_voldown or its
         * _locked variant; cases 5 and 6 append a suffix to it.
         */
        final String settingKey;

        ScreenshotChordTask(int action, Context context,
                            XC_MethodHook.MethodHookParam hookParam, String settingKey) {
            this.action = action;
            this.context = context;
            this.hookParam = hookParam;
            this.settingKey = settingKey;
        }

        @Override
        public void run() {
            // Set by most cases; sleep (2), kill app (13) and codes outside 1 to 27, such as 0 or
            // 28, leave it false, so no feedback is given.
            boolean shouldVibrate = false;

            switch (action) {
            case 1:  // Home
                QuickActions.goHome(context);
                shouldVibrate = true;
                break;
            case 2:  // Sleep
                // The cast makes the varargs call pass one null argument instead of a null
                // argument array.
                XposedHelpers.callMethod(hookParam.thisObject, "lockNow", (Object) null);
                break;
            case 3:  // Recents
                try {
                    // If the policy object lacks this method or the call throws, the status bar
                    // service is asked to toggle recents instead; a failure there is swallowed.
                    XposedHelpers.callMethod(hookParam.thisObject, "toggleRecentApps");
                } catch (Throwable t) {
                    try {
                        Object statusBarService = XposedHelpers.callMethod(
                            hookParam.thisObject, "getStatusBarService");
                        XposedHelpers.callMethod(statusBarService, "toggleRecentApps");
                    } catch (Throwable t2) { /* ignore */ }
                }
                shouldVibrate = true;
                break;
            case 4:
                QuickActions.sendMultiFingerSwipe(context);
                shouldVibrate = true;
                break;
            case 5:
                // For example torvevan_settings_buttons_power_voldown becomes
                // torvevan_settings_buttons_power_voldown_package; an unset value yields the empty
                // string.
                String p = settingKey + "_package";
                String pkg = Prefs.getSettingsXposedPrefs().getString(p, "");
        QuickActions.launchShortcut(context, pkg);
                shouldVibrate = true;
                break;
            case 6:
                String b = settingKey + "_shortcut";
                // Same lookup with the _shortcut suffix, and the string is handed on as an intent
                // URI.
                String uri = Prefs.getSettingsXposedPrefs().getString(b, "");
        QuickActions.launchIntentUri(context, uri);
                shouldVibrate = true;
                break;
            case 7:
                // Unlike the long-press table, this path does not set ignoreKeys before sending
                // keys.
                HardwareKeyManager.sendKeysSilently(context);
                shouldVibrate = true;
                break;
            case 8:
                {
                    // Actions 8, 9 and 21 only send a broadcast with their action string;
                    // sendBroadcast does not wait for any receiver.
                    Intent apm = new Intent("xtended.intent.action.APM");
                    context.sendBroadcast(apm);
                    shouldVibrate = true;
                    break;
                }
            case 9:
                {
                    Intent apmReboot = new Intent("xtended.intent.action.APM_REBOOT");
                    context.sendBroadcast(apmReboot);
                    shouldVibrate = true;
                    break;
                }
            case 10: // switch to last app
                QuickActions.launchPreviousApp(context);
                shouldVibrate = true;
                break;
            case 11: // assist
                QuickActions.launchAssist(context);
                shouldVibrate = true;
                break;
            case 12: // voice search
                QuickActions.triggerSearchLongPress(context);
                shouldVibrate = true;
                break;
            case 13: // kill foreground app
                QuickActions.killForegroundApp(context);
                break;
            case 14: // play/pause
                QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                shouldVibrate = true;
                break;
            case 15: // media previous
                QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                shouldVibrate = true;
                break;
            case 16: // media next
                QuickActions.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
                shouldVibrate = true;
                break;
            case 17: // expand notifications
                QuickActions.expandNotifications(context);
                shouldVibrate = true;
                break;
            case 18: // expand quick settings
                QuickActions.expandQuickSettings(context);
                shouldVibrate = true;
                break;
            case 19:
                QuickActions.applyAppSettings(context);
                shouldVibrate = true;
                break;
            case 20: // turn screen off
                QuickActions.turnOffScreen(context);
                shouldVibrate = true;
                break;
            case 21: // Screenshot
                Intent screenshot = new Intent("xtended.intent.action.SCREENSHOT");
                context.sendBroadcast(screenshot);
                shouldVibrate = true;
                break;
            case 22: // Record screen
                QuickActions.startScreenRecording(context);
                shouldVibrate = true;
                break;
            case 23: // Dismiss Keyguard
                // Runs on the policy handler thread, the same handler whose screenshot runnable
                // the hook removed.
                XposedHelpers.callMethod(hookParam.thisObject,"dismissKeyguardLw");
                shouldVibrate = true;
                break;
            case 24:  // WiFi toggle
                QuickActions.toggleWifi(context);
                shouldVibrate = true;
                break;
            case 25:  // Mobile data toggle
                QuickActions.toggleMobileData(context);
                shouldVibrate = true;
                break;
            case 26:  // Bluetooth toggle
                QuickActions.toggleBluetooth(context);
                shouldVibrate = true;
                break;
            case 27:  // Airplane mode toggle
                QuickActions.toggleAirplaneMode(context);
                shouldVibrate = true;
                break;
            }

            if (shouldVibrate) {
                // Feedback follows the action on the same thread, so it is given only after the
                // action call has returned.
                XposedHelpers.callMethod(hookParam.thisObject,
                    "performHapticFeedbackLw", null, 0, true);
            }
        }
    }
