// Test stand-in for SystemUI's KeyButtonView: the method SystemUiHooks.hookSystemUi must find.
package com.android.systemui.statusbar.policy;

import android.view.MotionEvent;

public class KeyButtonView {
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
