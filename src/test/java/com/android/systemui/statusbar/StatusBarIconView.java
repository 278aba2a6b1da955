// Test stand-in for SystemUI's StatusBarIconView: the method SystemUiHooks.hookSystemUi must find.
package com.android.systemui.statusbar;

import com.android.internal.statusbar.StatusBarIcon;

public class StatusBarIconView {
    public boolean set(StatusBarIcon icon) {
        return true;
    }
}
