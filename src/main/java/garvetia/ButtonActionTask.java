/*
 * Runs a long-press button action, chosen by an integer code, but only if the shared
 * HardwareKeyManager.keyHeld flag is still true when the task runs. It sets consumeNextKey so that
 * AppSwitchKeyHook leaves the following app-switch release alone. After dispatch it may give
 * haptic feedback through the policy object and then clears keyHeld. The action table matches
 * AppSwitchActionTask's, plus code 28 for immersive mode.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

class ButtonActionTask implements Runnable {
        final int action;
        final Context context;
        final XC_MethodHook.MethodHookParam hookParam;
        /**
         * Preference key that chose this action; cases 5 and 6 append _package or _shortcut to it
         * to read the extra value.
         */
        final String settingPrefix;

        ButtonActionTask(int action, Context context,
                         XC_MethodHook.MethodHookParam hookParam, String settingPrefix) {
            this.action = action;
            this.context = context;
            this.hookParam = hookParam;
            this.settingPrefix = settingPrefix;
        }

        @Override
        public void run() {
            // Set by each case that should be confirmed with haptic feedback; sleep (2), kill app
            // (13) and unmatched codes leave it false.
            boolean shouldVibrate = false;

            // Returns without acting or touching consumeNextKey when the hold flag is already
            // clear.
            if (!HardwareKeyManager.keyHeld) {
                HardwareKeyManager.keyHeld = false;
                return;
            }

            // Consume the next key-up so it doesn't trigger short press action
            HardwareKeyManager.consumeNextKey = true;

            // Codes 1 to 28 are handled; 0 and other values do nothing but still reach the cleanup
            // below, with consumeNextKey already set.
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
                    // service is asked instead; a second failure is swallowed.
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
                String p = settingPrefix + "_package";
                // An unset preference yields an empty package string.
                String pkg = Prefs.getSettingsXposedPrefs().getString(p, "");
		QuickActions.launchShortcut(context, pkg);
                shouldVibrate = true;
                break;
            case 6:
                String b = settingPrefix + "_shortcut";
                String uri = Prefs.getSettingsXposedPrefs().getString(b, "");
		QuickActions.launchIntentUri(context, uri);
                shouldVibrate = true;
                break;
            case 7:
                // Only this table sets ignoreKeys before sending keys; the flag stays set until
                // something clears it, such as ResetGlobalFlagTask.
                HardwareKeyManager.ignoreKeys = true;
                HardwareKeyManager.sendKeysSilently(context);
                shouldVibrate = true;
                break;
            case 8:
                {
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
            case 13: // kill current app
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
            case 20: // Turn screen off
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
                XposedHelpers.callMethod(hookParam.thisObject,
                        "dismissKeyguardLw");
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
            case 28:  // Toggle immersive mode
                QuickActions.setImmersiveMode(context);
                shouldVibrate = true;
                break;
            }

            if (shouldVibrate) {
                // Haptic confirmation can be switched off with this preference, which defaults to
                // on.
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_long_vibrate", true)) {
                    XposedHelpers.callMethod(hookParam.thisObject,
                        "performHapticFeedbackLw", null, 0, true);
                }
            }
            // With the flag cleared, another run of this task returns early at the check above
            // unless keyHeld is set again.
            HardwareKeyManager.keyHeld = false;
        }
    }
