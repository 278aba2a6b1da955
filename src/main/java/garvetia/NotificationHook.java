/*
 * Runs after NotificationManager.notify in the notifying app's process. It hands that app's
 * context and the call's arguments to NotificationPoster's static fields, then drives its steps in
 * order: the dot-view broadcast, then, for listed apps, title lookup, ticker parsing, icon loading
 * and lock-screen posting.
 */
package garvetia;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class NotificationHook extends XC_MethodHook {

    public void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        // The context must be stored before any NotificationPoster call, because those methods
        // read this shared static field.
        NotificationPoster.context = (Context) XposedHelpers.getObjectField(param.thisObject,
                "mContext");
        // The dot-view step runs whatever the custom-notification preference says; its own
        // preference is checked inside.
        NotificationPoster.sendDotViewBroadcast(NotificationPoster.context);
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_custom_notifications", false)) {
            // args[1] is the id and args[2] the Notification of notify(String, int, Notification).
            NotificationPoster.notificationId = (Integer) param.args[1];
            NotificationPoster.notification = (Notification) param.args[2];

            String mPackageName = NotificationPoster.context.getPackageName();
            if (NotificationPoster.isCustomNotificationApp(mPackageName)) {
                Log.d("ExampleDev Notifications: App Request for Notification : ", mPackageName);

                // The title must be loaded before parsing, because parseNotificationText returns
                // false while title is null. Icons and posting follow only a successful parse.
                NotificationPoster.loadLockScreenTitle();
                if (NotificationPoster.parseNotificationText()) {
                    NotificationPoster.loadIconsFromNotification();
                    NotificationPoster.postLockScreenNotification();
                }
            }
        }
    }
}
