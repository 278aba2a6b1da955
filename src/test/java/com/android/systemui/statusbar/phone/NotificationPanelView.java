// Test stand-in for SystemUI's NotificationPanelView: the method SystemUiHooks.hookSystemUi must find.
package com.android.systemui.statusbar.phone;

import android.view.MotionEvent;

public class NotificationPanelView {
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
