// Test stand-in for SystemUI's NavigationBarView: the methods SystemUiHooks.hookSystemUi must find.
package com.android.systemui.statusbar.phone;

public class NavigationBarView {
    public void setDisabledFlags(int disabledFlags) {
    }

    public void setDisabledFlags(int disabledFlags, boolean force) {
    }

    public void setMenuVisibility(boolean show, boolean force) {
    }
}
