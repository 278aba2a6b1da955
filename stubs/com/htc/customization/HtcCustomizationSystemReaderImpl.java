// Stand-in for com.htc.customization.HtcCustomizationSystemReaderImpl, the HTC Sense SDK's reader
// of the system customization (device-only). This is not an HTC device: there is no system
// customization to read, and the read fails as it does on any device without HTC's framework.
package com.htc.customization;

public final class HtcCustomizationSystemReaderImpl {

    private HtcCustomizationSystemReaderImpl() {
    }

    public static String readString(String key, String defaultValue) {
        throw new UnsupportedOperationException("no HTC system customization on this device");
    }
}
