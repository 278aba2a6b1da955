/*
 * Handles a long press on the all-apps button. It reads an action code from the settings prefs and
 * runs the matching action: a broadcast, a launch through QuickActions, or opening a panel. The
 * return value tells the view whether the press was consumed.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Prefs;

class AllAppsLongClickListener implements View.OnLongClickListener {
    final AllAppsLongClickHook owner;

    AllAppsLongClickListener(AllAppsLongClickHook owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean longpressKey = false;
        Context context = view.getContext();
        // With nothing stored this is 0, which runs no action and leaves the press unconsumed.
        int action = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_allapp_lp", 0);
        String target;
        switch (action) {
            case 0:
                break;
            case 1:
                context.sendBroadcast(new Intent("xtended.intent.action.RECENT_APPS"));
                longpressKey = true;
                break;
            case 2:
                // Target read from settings; when nothing is stored, the empty default is passed
                // to launchShortcut unchanged.
                target = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_sense_allapp_lp_package", "");
                QuickActions.launchShortcut(context, target);
                longpressKey = true;
                break;
            case 3:
                // Stored intent URI string, handed to launchIntentUri as read.
                target = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_sense_allapp_lp_shortcut", "");
                QuickActions.launchIntentUri(context, target);
                longpressKey = true;
                break;
            case 4:
                context.sendBroadcast(new Intent("xtended.intent.action.APM"));
                longpressKey = true;
                break;
            case 5:
                context.sendBroadcast(new Intent("xtended.intent.action.APM_REBOOT"));
                longpressKey = true;
                break;
            case 6:
                QuickActions.launchAssist(context);
                longpressKey = true;
                break;
            case 7:
                QuickActions.triggerSearchLongPress(context);
                longpressKey = true;
                break;
            case 8:
                QuickActions.expandNotifications(context);
                longpressKey = true;
                break;
            case 9:
                QuickActions.expandQuickSettings(context);
                longpressKey = true;
                break;
            case 10:
                QuickActions.applyAppSettings(context);
                longpressKey = true;
                break;
            case 11:
                context.sendBroadcast(new Intent("xtended.intent.action.SCREENSHOT"));
                longpressKey = true;
                break;
            // Code 12 has no break, so it falls into default and returns true. Any unknown code,
            // such as 13, also returns true but runs no action.
            case 12:
                QuickActions.startScreenRecording(context);
            default:
                longpressKey = true;
        }
        // Only code 0 leaves this false; every other code reports the long press as handled.
        return longpressKey;
    }
}
