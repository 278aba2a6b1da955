package garvetia;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * Entry point that hooks Sense's weather app
 * {@code com.htc.Weather.Carousel.MyTabAdapter.isCNMode()} so its return
 * value follows the user's China-mode preference from the Settings app.
 */
public class CarouselCnModeHooker {

    public static void install(XC_LoadPackage.LoadPackageParam lpparam) {
        hookCnMode(lpparam);
    }

    /**
     * Hooks {@code MyTabAdapter.isCNMode()} and overrides its return value
     * based on the user's China-mode preference.
     */
    private static void hookCnMode(XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            // The nested class is named with '$'. Failures are swallowed, so a host version
            // without this method keeps working unhooked.
            XposedHelpers.findAndHookMethod("com.htc.Weather.Carousel$MyTabAdapter", lpparam.classLoader, "isCNMode", new CnModeResultHook());
        } catch (Throwable e) {
        }
    }
}
