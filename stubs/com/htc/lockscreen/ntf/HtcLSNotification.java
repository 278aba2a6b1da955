// Stand-in for com.htc.lockscreen.ntf.HtcLSNotification, a notification for HTC's Sense lock
// screen (device-only): it holds what it is given.
package com.htc.lockscreen.ntf;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class HtcLSNotification {

    private final long id;
    private String title;
    private String descript;
    private String from;
    private String content;
    private int priority;
    private long when;
    private PendingIntent dropPendingIntent;
    private int icon;
    private Bitmap largeIcon;

    public HtcLSNotification(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public void setDropPendingIntent(PendingIntent dropPendingIntent) {
        this.dropPendingIntent = dropPendingIntent;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }
}
