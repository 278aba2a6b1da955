// Stand-in for com.htc.lockscreen.HtcLSUtility, the HTC Sense lock screen's helper (device-only).
// This is not an HTC device: there is no Sense lock screen to show a notification on.
package com.htc.lockscreen;

import android.content.Context;

import com.htc.lockscreen.ntf.HtcLSNotification;

public final class HtcLSUtility {

    private HtcLSUtility() {
    }

    /** Shows nothing: there is no Sense lock screen here. */
    public static void setNotification(Context context, int id, HtcLSNotification notification) {
    }
}
