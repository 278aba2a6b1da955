/*
 * Builds an HTC lock-screen notification from a regular Notification captured by NotificationHook,
 * keeping all data in static fields shared by its methods. The call order matters: the hook sets
 * context, id and notification, then loadLockScreenTitle fills title and sender. Next,
 * parseNotificationText splits the ticker or the inflated views into content and description,
 * loadIconsFromNotification picks icons, and postLockScreenNotification sends the result through
 * HtcLSUtility. Separately, sendDotViewBroadcast wakes the screen and broadcasts to the dot-view
 * feature for listed apps. State persists between notifications in the same process.
 */
package garvetia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.htc.lockscreen.HtcLSUtility;
import com.htc.lockscreen.ntf.HtcLSNotification;

import java.lang.reflect.Method;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

public class NotificationPoster {

    /**
     * Static fields hold the notification being processed; NotificationHook writes context,
     * notification and notificationId, and the other fields are filled by the steps below.
     */
    static Context context;
    private static String title;
    private static String description;
    private static String content;
    private static String from;
    static Notification notification;
    private static int smallIconRes;
    private static Bitmap largeIcon;
    static int notificationId;

    private static String logTag = "ExampleDev Notifications:";

    /**
     * Returns the drawable of the view with id android.R.id.icon when it is an ImageView, and null
     * for a null group, a missing view or any other view type.
     */
    private static Drawable findIconDrawable(ViewGroup vg) {
        if (vg != null) {
            View iconContainer = vg.findViewById(android.R.id.icon);
            if (iconContainer == null) {
            } else if (iconContainer instanceof ImageView) {
                return ((ImageView) iconContainer).getDrawable();
            }
        }
        return null;
    }

    /**
     * Inflates the RemoteViews layout locally and reapplies its actions so text and images are
     * filled in. A null RemoteViews throws inside the try and yields null. If inflation succeeds
     * but reapply fails, the unfilled view is still returned.
     */
    private static ViewGroup inflateRemoteViews(Context mContext, RemoteViews remoteView) {
        ViewGroup localView = null;
        try {
            localView = (ViewGroup) View.inflate(mContext, remoteView.getLayoutId(), null);
            remoteView.reapply(mContext, localView);
            return localView;
        } catch (Exception e) {
            return localView;
        }
    }

    /**
     * Returns the text of the TextView with the given id, or null when the group is null or the id
     * is missing or not a TextView.
     */
    private static String findTextById(ViewGroup vg, int viewId) {
        if (vg != null) {
            View tv = vg.findViewById(viewId);
                if (tv instanceof TextView) {
                    return ((TextView) tv).getText().toString();
            }
        }
        return null;
    }

    /**
     * Hooks notify(String, int, Notification) on NotificationManager, which is where
     * NotificationHook reads args[1] and args[2].
     */
    public static void hookNotificationManager() {
        XposedHelpers.findAndHookMethod(NotificationManager.class, "notify", String.class, int.class,
                Notification.class, new NotificationHook());
    }

    /**
     * The preference is a ";"-separated list in which only the part before the first ":" of each
     * entry is compared, ignoring case. With "com.a:Label;com.b", both "com.a" and "COM.B" match.
     * An empty preference matches nothing.
     */
    static boolean isCustomNotificationApp(String packg) {
        String packageNamesString = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_custom_notifications_apps", "");
        boolean isSelected = false;
        if (!packageNamesString.isEmpty()) {
            String[] packageNames = packageNamesString.split(";");
            for (String app_name : packageNames) {
                if (app_name.split(":")[0].equalsIgnoreCase(packg)) {
                    isSelected = true;
                }
            }
        }
        return isSelected;
    }

    /**
     * Wakes the screen for dot-view events only when its preference is on and the screen is off.
     */
    private static void wakeScreen(Context context) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_screenon_dotview", false)) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            final boolean isScreenOn = pm.isScreenOn();
            if (!isScreenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, "Xtended Screen On Notification");
                if (wl.isHeld()) {
                    wl.release();
                }
                // The 5000 ms timeout makes the wake lock release itself, so no explicit release
                // is needed later.
                wl.acquire(5000);
                try {
                    // userActivity(long, boolean) is looked up by reflection; if it is missing or
                    // the call fails, the error is ignored and only the wake lock acts.
                    Method wakeUpMethod = pm.getClass().getMethod("userActivity", long.class, boolean.class);
                    wakeUpMethod.invoke(pm, SystemClock.uptimeMillis(), true);
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Uses the same list format and matching as isCustomNotificationApp, but reads the dot-view
     * app list.
     */
    private static boolean isDotViewApp(String packg) {
        String packageNamesString = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_custom_dotview_apps", "");
        boolean isSelected = false;
        if (!packageNamesString.isEmpty()) {
            String[] packageNames = packageNamesString.split(";");
            for (String app_name : packageNames) {
                if (app_name.split(":")[0].equalsIgnoreCase(packg)) {
                    isSelected = true;
                }
            }
        }
        return isSelected;
    }

    /**
     * Same wake sequence as wakeScreen, behind a separate preference. It is skipped when no
     * AudioManager is available or music is playing.
     */
    private static void wakeScreenForNotification(Context context) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_screenon_notifications", false)) {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager == null) {
                return;
            }
            if (mAudioManager.isMusicActive()) {
                return;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            final boolean isScreenOn = pm.isScreenOn();
            if (!isScreenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Xtended Screen On Notification");
                if (wl.isHeld()) {
                    wl.release();
                }
                wl.acquire(5000);
                try {
                    Method wakeUpMethod = pm.getClass().getMethod("userActivity", long.class, boolean.class);
                    wakeUpMethod.invoke(pm, SystemClock.uptimeMillis(), true);
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Sends the dot-view broadcast only when the feature is enabled and the notifying package is
     * in the dot-view list; the screen is woken first.
     */
    static void sendDotViewBroadcast(Context context) {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_custom_dotview", false)) {
            String packageName = context.getPackageName();
            if (isDotViewApp(packageName)) {
                wakeScreen(context);
                Intent dotViewIntent = new Intent("xtended.dotview.notification");
                // Extras carry the package name and an active flag of 1 for the receiving dot-view
                // code.
                dotViewIntent.putExtra("dot_app_name", packageName);
                dotViewIntent.putExtra("dot_set_active", 1);
                dotViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.sendBroadcast(dotViewIntent);

                Log.d(logTag + " Request to DotView ..  App : ", packageName);
            }
        }
    }

    /**
     * Posts only when both title and content are set; description and from may be null. Any
     * exception from the HTC classes is logged and nothing is posted.
     */
    static void postLockScreenNotification() {
        try {
            HtcLSNotification LSNoti = new HtcLSNotification(System.currentTimeMillis());
            if (title != null) {
                LSNoti.setTitle(title);
                LSNoti.setDescript(description);
                LSNoti.setFrom(from);
                if (content != null) {
                    LSNoti.setContent(content);
                    LSNoti.setPriority(notification.priority);
                    LSNoti.setWhen(notification.when);
                    PendingIntent bigContentPendingIntent = notification.contentIntent;
                    if (bigContentPendingIntent != null) {
                        // The notification's contentIntent becomes the lock-screen drop action
                        // when present.
                        LSNoti.setDropPendingIntent(bigContentPendingIntent);
                    }
                    // Icons are set only when available: a positive small-icon resource and a
                    // non-null large bitmap.
                    if (smallIconRes > 0) {
                        LSNoti.setIcon(smallIconRes);
                    }
                    if (largeIcon != null) {
                        LSNoti.setLargeIcon(largeIcon);
                    }
                    int notifyID = notificationId;
                    // A zero or negative id is replaced by a fixed fallback id, so id 0 posts
                    // under that fallback.
                    if (notifyID <= 0) {
                        notifyID = 21323;
                    }
                    HtcLSUtility.setNotification(context, notifyID, LSNoti);
                    Log.d(logTag + " Posting ID ", String.valueOf(notifyID));
                    // The screen is woken only after the notification has been handed to
                    // HtcLSUtility.
                    wakeScreenForNotification(context);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "Failure on Posting Notification");
        }
    }

    /**
     * Chooses the large icon in order: Notification.largeIcon first, then a BitmapDrawable in the
     * icon view of the inflated big content view. The app's own icon is used only when the big
     * view cannot be inflated. largeIcon is cleared first, so a previous notification's bitmap is
     * not reused.
     */
    static void loadIconsFromNotification() {
        largeIcon = null;
        // Only a positive resource id replaces the stored small icon.
        if (notification.icon > 0) {
            smallIconRes = notification.icon;
            Log.d(logTag , "SetSmallIcon");
        }
        if (notification.largeIcon != null) {
            largeIcon = notification.largeIcon;
            Log.d(logTag , "SetBigIcon From Landroid/app/Notification;");
        } else {
            ViewGroup localBigViewGroup = inflateRemoteViews(context,
                    notification.bigContentView);
            if (localBigViewGroup != null) {
                Drawable localIconDrawable = findIconDrawable(localBigViewGroup);
                if (localIconDrawable instanceof BitmapDrawable) {
                    largeIcon = ((BitmapDrawable) localIconDrawable).getBitmap();
                    Log.d(logTag , "SetBigIcon From Viewgroup");
                }
            } else {
                Drawable largeDrawable = AppUtils.getAppIcon(context,
                        context.getPackageName());
                if (largeDrawable instanceof BitmapDrawable) {
                    largeIcon = ((BitmapDrawable) largeDrawable).getBitmap();
                    Log.d(logTag  , "SetBigIcon From Package");
                }
            }
        }
    }

    /**
     * Splits the ticker text into content (before the separator) and description (after it),
     * trying ":" and then "-". Example: "News: Hi" has ":" at index 4, spliti becomes 5, the
     * description is "Hi" and the content is "News". Returns true only when title, content and
     * description are all non-null.
     */
    static boolean parseNotificationText() {
        CharSequence notiText = notification.tickerText;
        if (notiText != null) {
            String fullText = notiText.toString();
            if (!fullText.isEmpty()) {
                String spliterator = ":";
                int spliti = fullText.indexOf(spliterator);
                // A separator at index 0 or absent does not count, so a ":" at the start falls
                // through to the "-" search.
                if (!(spliti > 0)) {
                    spliterator = "-";
                    spliti = fullText.indexOf(spliterator);
                    if (spliti > 0) {
                        // Incrementing moves past the separator, so substring starts just after
                        // it.
                        spliti++;
                    } else {
                        // With no usable separator, text is read from the inflated big content
                        // view, falling back to the normal content view. If neither inflates,
                        // parsing fails.
                        ViewGroup bigView = inflateRemoteViews(context, notification.bigContentView);
                        if (bigView == null) {
                            bigView = inflateRemoteViews(context, notification.contentView);
                            if (bigView == null) {
                                return false;
                            }
                        }
                        // In this branch spliti stays at 0 or -1, so the split below is skipped
                        // and the view texts are kept.
                        content = findTextById(bigView, android.R.id.title);
                        description = findTextById(bigView, android.R.id.text1);
                        String text2 = findTextById(bigView , android.R.id.text2);
                        // A non-empty text2 overrides text1 as the description.
                        if (text2 != null && !text2.isEmpty()) {
                            description = text2;
                        }
                    }
                } else {
                    spliti++;
                }
                // Only split the ticker text when a separator was found
                if (spliti > 0) {
                    String descrip = fullText.substring(spliti);
                    // Content is the ticker with the description text and the separator removed,
                    // then trimmed.
                    content = fullText.replace(descrip, "").replace(spliterator, "").trim();
                    description = descrip.trim();
                }
                if (title != null) {
                    Log.d(logTag + " LSTitle" , title);
                    if (content != null && description != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static void loadLockScreenTitle() {
        // Both the title and the sender are the app label of the notifying package.
        from = title = AppUtils
                .getAppLabel(context, context.getPackageName());
    }
}
