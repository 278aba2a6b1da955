// Test stand-in for HTC Sense's launcher application: the orientation GridSizeHook asks for.
package com.htc.launcher;

import android.content.Context;

public class LauncherApplication {
    public static boolean isScreenLandscape(Context context) {
        return false;
    }
}
