/*
 * Installs the lock-screen hooks in a loaded package: clock and date visibility after weather
 * updates, weather icon replacement in the widget, the masthead and the drawable lookup, Context
 * capture from widget constructors, and extra notification intent filters for productivity
 * plugins. Each target is found by class and method name through the package's class loader. Each
 * install sits in its own try, so a target absent on one build does not stop the rest. One hook
 * instance is shared between targets of the same kind. The static appContext links
 * ContextCaptureHook, which fills it, with ClockVisibilityHook and WeatherDrawableHook, which read
 * it.
 */
package garvetia;

import android.content.Context;
import android.util.Log;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

public class LockScreenHooks {

    /**
     * Null until a hooked constructor of com.htc.widget.notification.a.a.d runs, so readers must
     * check for null.
     */
    static Context appContext = null;

    /**
     * One call per loaded package. Each of the three steps catches its own install failures and
     * does not depend on the others.
     */
    public static void handleLoadPackage(final LoadPackageParam lpparam) {
        hookWeatherUpdate(lpparam);
        hookWeatherViews(lpparam);
        hookProductivity(lpparam);
    }

    /**
     * Two alternative targets share one NotificationFilterHook, and a failed lookup of either is
     * ignored without logging.
     */
    private static void hookProductivity(LoadPackageParam lpparam) {
        final NotificationFilterHook notifHook = new NotificationFilterHook();
        try {
            XposedHelpers.findAndHookMethod(
                    "com.htc.widget.notification.productivity.util.q",
                    lpparam.classLoader,
                    "p",
                    new Object[]{notifHook});
        } catch (Throwable t) { }
        try {
            XposedHelpers.findAndHookMethod(
                    "com.htc.widget.notification.productivity.util.ProductivityData",
                    lpparam.classLoader,
                    "registerControls",
                    new Object[]{notifHook});
        } catch (Throwable t) { }
    }

    /**
     * Hooks every overload of updateWeather plus one fully typed method a, all with the same
     * ClockVisibilityHook. Failures are logged under the XTENDED tag.
     */
    private static void hookWeatherUpdate(LoadPackageParam lpparam) {
        final ClockVisibilityHook clockVisHook = new ClockVisibilityHook(lpparam);
        try {
            XposedBridge.hookAllMethods(
                    XposedHelpers.findClass("com.htc.widget.notification.weatherclock.util.WeatherBase", lpparam.classLoader),
                    "updateWeather",
                    clockVisHook);
        } catch (Throwable t) { Log.e("XTENDED", t.toString()); }
        try {
            // The parameter types must match the target exactly and in this order, or
            // findAndHookMethod throws NoSuchMethodError.
            XposedHelpers.findAndHookMethod(
                    XposedHelpers.findClass("com.htc.widget.notification.a.a.b", lpparam.classLoader),
                    "a",
                    new Object[]{XposedHelpers.findClass("com.htc.lib1.b.a.a", lpparam.classLoader),
                            XposedHelpers.findClass("com.htc.widget.notification.a.a.g", lpparam.classLoader),
                            boolean.class,
                            boolean.class,
                            XposedHelpers.findClass("com.htc.widget.notification.a.a.c", lpparam.classLoader),
                            boolean.class,
                            boolean.class,
                            clockVisHook});
        } catch (Throwable t) { Log.e("XTENDED", t.toString()); }
    }

    public static void hookWeatherViews(LoadPackageParam lpparam) {
        final WeatherIconHook weatherHook = new WeatherIconHook(lpparam);
        // Only ClassNotFoundError and NoSuchMethodError are caught in this method's first four
        // installs, so any other throwable from them leaves hookWeatherViews.
        try {
            XposedHelpers.findAndHookMethod(
                    "com.htc.widget.notification.weatherclock.util.WeatherBase",
                    lpparam.classLoader,
                    "setTodayImage",
                    new Object[]{int.class,
                            boolean.class,
                            XposedHelpers.findClass("com.htc.lib1.weather.resource.HtcWeatherStateResources", lpparam.classLoader),
                            weatherHook});
        } catch (XposedHelpers.ClassNotFoundError | NoSuchMethodError e) {
            Log.e("XTENDED", e.toString());
        }
        // Same hook for builds where the weather resources class lives in another package
        try {
            XposedHelpers.findAndHookMethod(
                    "com.htc.widget.notification.weatherclock.util.WeatherBase",
                    lpparam.classLoader,
                    "setTodayImage",
                    new Object[]{int.class,
                            boolean.class,
                            XposedHelpers.findClass("com.htc.weather.HtcWeatherStateResources", lpparam.classLoader),
                            weatherHook});
        } catch (XposedHelpers.ClassNotFoundError | NoSuchMethodError e) {
            Log.e("XTENDED", e.toString());
        }
        // Failures here are swallowed without a log entry. Without this hook appContext stays
        // null, and WeatherDrawableHook and the fallback in ClockVisibilityHook get no Context.
        try {
            // Captures the Context passed to the widget's constructors
            XposedBridge.hookAllConstructors(
                    XposedHelpers.findClass("com.htc.widget.notification.a.a.d", lpparam.classLoader),
                    new ContextCaptureHook());
        } catch (XposedHelpers.ClassNotFoundError e) {
        } catch (NoSuchMethodError e) {
        }
        // Hooks the drawable lookup a(int, c) so WeatherDrawableHook can replace the value it
        // returns.
        try {
            XposedHelpers.findAndHookMethod(
                    "com.htc.lib1.b.a.a",
                    lpparam.classLoader,
                    "a",
                    new Object[]{
                            int.class,
                            XposedHelpers.findClass("com.htc.lib1.b.a.c", lpparam.classLoader),
                            new WeatherDrawableHook()});
        } catch (XposedHelpers.ClassNotFoundError | NoSuchMethodError e) {
            Log.e("XTENDED", e.toString());
        }

        // The masthead is handled by WeatherViewHook, and any throwable from this install is
        // logged.
        try {
            XposedHelpers.findAndHookMethod(
                    "com.htc.lib1.masthead.view.Masthead",
                    lpparam.classLoader,
                    "setWeatherDisplay",
                    new Object[]{XposedHelpers.findClass("com.htc.lib1.masthead.view.WeatherTimeKeeper$WeatherInfo", lpparam.classLoader),
                            new WeatherViewHook()});
        } catch (Throwable t) {
            Log.e("XTENDED", t.toString());
        }
    }
}
