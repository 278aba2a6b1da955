// Stand-in for HTC Sense's android.content.res.HtcConfiguration (device-only framework class): off an
// HTC device there is no Sense theme, so the current theme id is the first one.
package android.content.res;

public class HtcConfiguration {

    public static int getHtcThemeId() {
        return 0;
    }
}
