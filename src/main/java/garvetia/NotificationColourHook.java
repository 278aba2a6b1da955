/*
 * Recolours notification row backgrounds after the hooked method binds a notification. The first
 * argument is the StatusBarNotification, and the second is an entry object holding the expanded
 * view, the row and the target SDK. Only standard-layout notifications with no accent colour get
 * the configured normal and dimmed colours. Media notifications then have their normal background
 * replaced by the media colour. Every other notification is only logged.
 */
package garvetia;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class NotificationColourHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");

        Object contentView = XposedHelpers.getObjectField(param.args[1], "expanded");

        // The expanded view's id is compared with the framework's status_bar_latest_event_content
        // id, looked up through AppUtils from the hook owner's context.
        if ((int) XposedHelpers.callMethod(contentView, "getId") == AppUtils.getIdId(mContext, "status_bar_latest_event_content")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                StatusBarNotification sbn = (StatusBarNotification) param.args[0];
                Notification n = sbn.getNotification();
                int userColor= (int) XposedHelpers.getIntField(n, "color");
                // A colour field of 0 means the notification set no accent colour, so only those
                // rows are repainted. Coloured notifications keep their own background.
                if (userColor == 0) {

                    Object holder = XposedHelpers.getObjectField(param.args[1], "row");

                    ColorDrawable normal = new ColorDrawable(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notification_colour", Color.parseColor("#fffafafa")));
                    ColorDrawable dimmed = new ColorDrawable(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notification_colour_dimmed", Color.parseColor("#d4ffffff")));

                    Object backgroundNormal = XposedHelpers.getObjectField(holder, "mBackgroundNormal");
                    XposedHelpers.callMethod(backgroundNormal, "setCustomBackground", normal);

                    Object backgroundDimmed = XposedHelpers.getObjectField(holder, "mBackgroundDimmed");
                    XposedHelpers.callMethod(backgroundDimmed, "setCustomBackground", dimmed);

                    // This check runs after both backgrounds are set, so for media notifications
                    // the normal background ends up with the media colour and the dimmed one keeps
                    // the dimmed colour.
                    boolean mMediaNotification = (boolean) XposedHelpers.callMethod(param.thisObject, "isMediaNotification", param.args[1]);
                    if (mMediaNotification) {
                        ColorDrawable colour = new ColorDrawable(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notification_colour_media", Color.parseColor("#ff424242")));
                        XposedHelpers.callMethod(backgroundNormal, "setCustomBackground", colour);
                    }
                }
            }
        } else {
            // Nothing is recoloured on this path. A target SDK from 9 to 19 logs the legacy
            // message, and the standard message is logged in every case here.
            if (XposedHelpers.getIntField(param.args[1], "targetSdk") >= 9
                    && XposedHelpers.getIntField(param.args[1], "targetSdk") <= 19) {
                // legacy notification
                Log.e("EXAMPLEDEV NOTIF", "IS LEGACY");
            }
            Log.e("EXAMPLEDEV NOTIF", "IS STANDARD");
        }
    }
}
