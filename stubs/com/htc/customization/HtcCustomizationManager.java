// Stand-in for com.htc.customization.HtcCustomizationManager, the HTC Sense SDK's access to the
// device's customizations (device-only). This is not an HTC device: it has no customizations, so
// no reader is handed out.
package com.htc.customization;

public final class HtcCustomizationManager {

    private static final HtcCustomizationManager INSTANCE = new HtcCustomizationManager();

    private HtcCustomizationManager() {
    }

    public static HtcCustomizationManager getInstance() {
        return INSTANCE;
    }

    /** Returns null: this device has no HTC customization of that name. */
    public HtcCustomizationReader getCustomizationReader(String name, int type, boolean flag) {
        return null;
    }
}
