/*
 * Registers Xposed hooks for a weather-clock widget package and holds the views those hooks
 * capture. hookInitResources hooks layout inflation by name for the 4x1 and 4x2 weather clocks,
 * the 2x1 digital clock and the 2x1 weather widget. hookLoadPackage hooks methods on classes
 * loaded by the package's class loader. Each registration sits in its own try/catch, so a name or
 * class the package lacks is skipped and the remaining hooks are still registered. The static view
 * fields have no synchronisation, and each holds only the most recently captured view of its kind.
 */
package garvetia;

import android.view.View;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class WidgetViewRegistry {
	// Views captured from the inflated widget layouts
	static View clockView;
	static View info4x2View;
	static View temp4x2View;
	static View clock4x2View;
	static View temp2x1View;
	static View location2x1View;
	static View info2x1View;
	/**
	 * Written by three inflation hooks: Info4x1Layout, InvertedInfo4x1Layout and
	 * SpecificInfo4x1Layout. Clock4x1ColorListener searches it for the date, separator and city
	 * views.
	 */
	static View dateView;
	/**
	 * Clock4x1ColorListener searches this view for the temperature views, and requires it to be
	 * non-null before recolouring anything.
	 */
	static View weatherView;
	/**
	 * Optional for Clock4x1ColorListener; when it is null, only the location text lookup is
	 * skipped.
	 */
	static View locationView;

	/**
	 * Method hooks need the package's class loader, so they are registered from the load-package
	 * callback. Layout hooks are registered separately from hookInitResources.
	 */
	public static void hookLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
		hookTodayImage(lpparam);
		hookIsDay(lpparam);
	}

	/**
	 * Layout hooks need the package's Resources object (resparam.res), so they are registered here
	 * during resource initialisation. The four registrations are independent of each other.
	 */
	public static void hookInitResources(XC_InitPackageResources.InitPackageResourcesParam resparam) {
		hookWeatherClock4x1(resparam);
		hookWeatherClock4x2(resparam);
		hookDigitalClock2x1(resparam);
		hookWeather2x1(resparam);
	}

	/**
	 * One WeatherClock4x1LayoutHook instance serves all three root layout names. Each sub-layout
	 * name gets its own capture hook instead. A failure for any single name, such as a layout the
	 * package lacks, is caught so that the remaining names are still hooked.
	 */
	private static void hookWeatherClock4x1(XC_InitPackageResources.InitPackageResourcesParam resparam) {
	    WeatherClock4x1LayoutHook clock4x1Hook = new WeatherClock4x1LayoutHook(resparam);
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_i_weather_clock_4x1", clock4x1Hook); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_clock_4x1", clock4x1Hook); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_clock_4x1", clock4x1Hook); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_i_weather_clock_4x1_temp", new CaptureBackgroundView()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_clock_4x1_temp", new PanelViewCaptureHook()); } catch (Throwable th) {}
   		try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_clock_4x1_temp", new PanelViewCaptureHookAlt()); } catch (Throwable th) {}
		try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_i_weather_clock_4x1_location", new RootViewCaptureHook()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_clock_4x1_location", new RootViewCaptureHookAlt()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_clock_4x1_location", new RootViewCaptureHookSecond()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_clock_4x1_digital", new ClockViewCaptureHook()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_i_weather_clock_4x1_digital", new ClockViewCaptureHookAlt()); } catch (Throwable th) {}
	    // The digital_body layouts also write clockView, like DigitalClock4x1Layout below.
	    // Clock4x1ColorListener therefore searches whichever of these layouts was inflated last.
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_i_weather_clock_4x1_digital_body", new InvertedDigitalBodyLayoutHook()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_clock_4x1_digital_body", new DigitalBodyLayoutHook()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_clock_4x1_digital", new DigitalClock4x1Layout()); } catch (Throwable th) {}
	    // All three info layout variants write the same dateView field.
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_i_weather_clock_4x1_info", new InvertedInfo4x1Layout()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_clock_4x1_info", new SpecificInfo4x1Layout()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_clock_4x1_info", new Info4x1Layout()); } catch (Throwable th) {}
	}

	/**
	 * Four candidate signatures are tried; they differ in the declaring class, the method name and
	 * the third parameter's class. findClass throws when that class is absent, and the catch skips
	 * that candidate. In each array, the parameter types come first and the shared imageHook
	 * callback comes last.
	 */
	private static void hookTodayImage(XC_LoadPackage.LoadPackageParam lpparam) {
    WeatherClockImageHook imageHook = new WeatherClockImageHook(lpparam);
    try { XposedHelpers.findAndHookMethod("com.htc.widget.weatherclock.util.WeatherBase", lpparam.classLoader, "setTodayImage", new Object[] { int.class, boolean.class, XposedHelpers.findClass("com.htc.lib1.weather.resource.a", lpparam.classLoader), imageHook }); } catch (Throwable th) {}
    try { XposedHelpers.findAndHookMethod("com.htc.widget.weatherclock.util.WeatherBase", lpparam.classLoader, "setTodayImage", new Object[] { int.class, boolean.class, XposedHelpers.findClass("com.htc.lib1.weather.resource.HtcWeatherStateResources", lpparam.classLoader), imageHook }); } catch (Throwable th) {}
    try { XposedHelpers.findAndHookMethod("com.htc.widget.weatherclock.util.WeatherBase", lpparam.classLoader, "setTodayImage", new Object[] { int.class, boolean.class, XposedHelpers.findClass("com.htc.weather.HtcWeatherStateResources", lpparam.classLoader), imageHook }); } catch (Throwable th) {}
    try { XposedHelpers.findAndHookMethod("com.htc.widget.weatherclock.util.m", lpparam.classLoader, "a", new Object[] { int.class, boolean.class, XposedHelpers.findClass("com.htc.lib1.a.a.a", lpparam.classLoader), imageHook }); } catch (Throwable th) {}
	}

	/**
	 * One WidgetHolder serves both 4x2 root layout names. Each sub-layout name gets its own
	 * capture hook.
	 */
	private static void hookWeatherClock4x2(XC_InitPackageResources.InitPackageResourcesParam resparam) {
	    WidgetHolder clock4x2Hook = new WidgetHolder(resparam);
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_clock_4x2", clock4x2Hook); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_clock_4x2", clock4x2Hook); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_clock_4x2_info", new CapturePrimaryView()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_clock_4x2_info", new CapturePrimaryViewCopy()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_clock_4x2_temp", new CaptureTemperatureView()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_clock_4x2_temp", new CaptureTemperatureViewCopy()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_clock_4x2_digital", new CaptureDigitalClockView()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_clock_4x2_digital", new CaptureDigitalClockViewCopy()); } catch (Throwable th) {}
	}

	/**
	 * Each array holds only the callback, so both targets are matched as methods taking no
	 * parameters. The same WeatherIsDayPrefsWriter instance handles whichever of the two methods
	 * exists.
	 */
	private static void hookIsDay(XC_LoadPackage.LoadPackageParam lpparam) {
    WeatherIsDayPrefsWriter isDayHook = new WeatherIsDayPrefsWriter();
    try { XposedHelpers.findAndHookMethod("com.htc.widget.weatherclock.util.t", lpparam.classLoader, "g", new Object[] { isDayHook } ); } catch (Throwable th) {}
    try { XposedHelpers.findAndHookMethod("com.htc.widget.weatherclock.util.WidgetData", lpparam.classLoader, "isDay", new Object[] { isDayHook } ); } catch (Throwable th) {}
	}

	/**
	 * One DigitalClockInflater, built with the resource-init parameters, serves both 2x1 digital
	 * clock layout names.
	 */
	private static void hookDigitalClock2x1(XC_InitPackageResources.InitPackageResourcesParam resparam) {
	    DigitalClockInflater digitalClockHook = new DigitalClockInflater(resparam);
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_clock_digital_2x1", digitalClockHook); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "clock_digital_2x1", digitalClockHook); } catch (Throwable th) {}
	}

	/**
	 * One LayoutInflatedHook serves both 2x1 weather root layouts. The temp, location and info
	 * sub-layouts each get a separate capture hook for each of their two names.
	 */
	private static void hookWeather2x1(XC_InitPackageResources.InitPackageResourcesParam resparam) {
	    LayoutInflatedHook weather2x1Hook = new LayoutInflatedHook(resparam);
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_2x1", weather2x1Hook); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_2x1", weather2x1Hook); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_2x1_temp", new ViewCaptureHook()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_2x1_temp", new ViewCaptureHookAlt()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_2x1_location", new LocationViewCaptureHook()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_2x1_location", new LocationViewCaptureHookAlt()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "specific_weather_2x1_info", new ConditionViewCaptureHook()); } catch (Throwable th) {}
	    try { resparam.res.hookLayout(resparam.packageName, "layout", "weather_2x1_info", new ConditionViewCaptureHookAlt()); } catch (Throwable th) {}
	}
}
