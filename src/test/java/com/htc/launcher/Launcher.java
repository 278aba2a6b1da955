// Test stand-in for HTC Sense's launcher activity: the methods LauncherHooks.hookAll must find up to
// the unlock animation, and the flag UnlockAnimationHook sets.
package com.htc.launcher;

import android.os.Bundle;

public class Launcher {
    public boolean m_bSkipUnlockAnimation;

    protected void onCreate(Bundle savedInstanceState) {
    }

    void updateWallpaperVisibility(boolean visible) {
    }

    public void performUnlockAnimation() {
    }
}
