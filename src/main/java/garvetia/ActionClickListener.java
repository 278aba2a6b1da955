/*
 * Runs one of the numbered actions when a configurable status bar control is tapped, then tries to
 * dismiss the keyguard and collapses the expanded panels. Each instance is bound at construction
 * to one action code and an optional extra string. onClick reads the shared context and
 * phoneStatusBar statics, so both must be set before any tap arrives. An exception thrown by an
 * action skips the dismiss and collapse steps and is swallowed by the outer catch.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.XInit;

import static garvetia.bar.context;
import static garvetia.bar.phoneStatusBar;

final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch case; a code outside 1 to 23 runs no action but still reaches the
     * keyguard dismissal and the panel collapse.
     */
    final int action;
    /**
     * Read only by code 8, as the shortcut argument; every other code ignores it.
     */
    final String extra;

    ActionClickListener(int action, String extra) {
        this.action = action;
        this.extra = extra;
    }

    public void onClick(View view) {
        try {

            switch (action) {
                case 1:
                    // Codes 1 to 3 start activities of the settings package by explicit component;
                    // FLAG_ACTIVITY_NEW_TASK is set because starting an activity from a
                    // non-Activity context throws without it.
                    Intent intent = new Intent(Intent.ACTION_MAIN)
                            .setComponent(new ComponentName("torvevan.xtended.settings",
                                    "torvevan.xtended.settings.Main"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 2:
                    Intent aospintent = new Intent(Intent.ACTION_MAIN)
                            .setComponent(new ComponentName("torvevan.xtended.settings",
                                    "torvevan.xtended.settings.Online"));
                    aospintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(aospintent);
                    break;
                case 3:
                    Intent aospintent2 = new Intent(Intent.ACTION_MAIN)
                            .setComponent(new ComponentName("torvevan.xtended.settings",
                                    "torvevan.xtended.settings.Sound"));
                    aospintent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(aospintent2);
                    break;
                case 4:
                    QuickActions.launchShortcut(context, "com.android.settings");
                    break;
                case 5:
                    QuickActions.goHome(context);
                    break;
                case 6:
                    // Codes 6, 10, 11 and 18 only send a broadcast and return at once; nothing
                    // here waits for a receiver to act on it.
                    context.sendBroadcast(new Intent("xtended.intent.action.RECENT_APPS"));
                    break;
                case 7:
                    QuickActions.sendMultiFingerSwipe(context);
                    break;
                case 8:
                    // Unlike code 4, which always passes a fixed package name, code 8 uses the
                    // extra given to this listener.
                    QuickActions.launchShortcut(context, extra);
                    break;
                case 9:
                    // The URI is read from preferences on each tap, so a changed shortcut applies
                    // without rebuilding the listener; an unset key yields an empty string.
                    QuickActions.launchIntentUri(context, Prefs.getSettingsXposedPrefs().getString(
                            "torvevan_settings_statusbar_header_custom_button_shortcut", ""));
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
            }

            // Dismiss keyguard after launch action
            try {

                // Both dismissal calls run in separate try blocks so that a class or method
                // missing on one platform release does not stop the other or the collapse.
                Object am = XposedHelpers.callStaticMethod(
                        XposedHelpers.findClass("android.app.ActivityManagerNative", XInit.hostClassLoader),
                        "getDefault");
                XposedHelpers.callMethod(am, "dismissKeyguardOnNextActivity");

            } catch (Throwable t) {
            }

            try {

                Object wm = XposedHelpers.callStaticMethod(
                        XposedHelpers.findClass("android.view.WindowManagerGlobal", XInit.hostClassLoader),
                        "getWindowManagerService");
                XposedHelpers.callMethod(wm, "dismissKeyguard");

            } catch (Throwable t) {
            }

            // Runs last, still inside the outer try, so a failure here is swallowed in the same
            // way as an action failure.
            XposedHelpers.callMethod(phoneStatusBar, "animateCollapsePanels");
        } catch (Exception e) {
        }

    }
}
