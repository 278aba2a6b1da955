// Stand-in for com.htc.customization.HtcCustomizationReader, the HTC Sense SDK's reader of a
// device customization (device-only): the type HtcCustomizationManager hands out.
package com.htc.customization;

public interface HtcCustomizationReader {

    boolean readBoolean(String key, boolean defaultValue);

    String readString(String key, String defaultValue);
}
