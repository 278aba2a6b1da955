// Test stand-in for SystemUI's PhoneStatusBar: the methods SystemUiHooks.hookSystemUi must find.
package com.android.systemui.statusbar.phone;

import android.view.MotionEvent;

public class PhoneStatusBar {
    public boolean interceptTouchEvent(MotionEvent event) {
        return false;
    }

    protected void prepareNavigationBarView() {
    }

    protected void makeStatusBarView() {
    }

    void makeExpandedInvisible() {
    }

    public void showKeyguard() {
    }

    public void hideKeyguard() {
    }
}
