// Stand-in for com.htc.util.phone.ProjectUtils, HTC's device project checks (device-only).
// This is not an HTC device: it runs no Sense version.
package com.htc.util.phone;

public final class ProjectUtils {

    private ProjectUtils() {
    }

    /** 0.0: no Sense on this device. */
    public static float getSenseVersion() {
        return 0.0f;
    }
}
