/*
 * After the hooked widget-update method runs, this hook swaps the weather icon in the Sense
 * clock-weather widget's RemoteViews for one chosen by a user preference. It reads the host
 * object's context and RemoteViews by field name, resolves the icon view id and two layout ids by
 * resource name, and compares the RemoteViews layout id against them to pick which preference key
 * applies. The hooked method's first two arguments supply the icon code and the day flag. The
 * preference value selects an icon style, clears the image, or leaves the widget untouched.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.HTCWeather.IconStyle;
import torvevan.xtended.settings.HTCWeather.WeatherIconResolver;
import torvevan.xtended.settings.Prefs;

/**
 * Weather icon override inside the Sense clock-weather widget remote views.
 */
final class WeatherClockImageHook extends XC_MethodHook {

    /**
     * Its package name is the one every resource id below is looked up in.
     */
    final XC_LoadPackage.LoadPackageParam packageParam;

    /**
     * Instantiates the clock-weather icon hook bound to the given host package
     * so it can resolve the widget's resource ids inside
     * {@link #afterHookedMethod(MethodHookParam)}.
     */
    WeatherClockImageHook(XC_LoadPackage.LoadPackageParam packageParam) {
        this.packageParam = packageParam;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // Two field names are tried in turn; if both exist, the value read from the second one
        // wins, and a missing field is simply ignored.
        Context ctx = null;
        try {
            ctx = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
        } catch (Throwable ignored) {
        }
        try {
            ctx = (Context) XposedHelpers.getObjectField(param.thisObject, "a");
        } catch (Throwable ignored) {
        }
        // With neither field present nothing is changed and the widget keeps its own icon.
        if (ctx != null) {
            // The ImageView that receives the bitmap; getIdentifier yields 0 when no such id
            // exists.
            int sun = ctx.getResources().getIdentifier("sun", "id", packageParam.packageName);
            int specificClockLayout = ctx.getResources().getIdentifier("specific_weather_clock_4x2", "layout", packageParam.packageName);
            // A layout named with the specific_ prefix is preferred, and the plain name is used
            // only when that lookup returns 0.
            int clocklayout = specificClockLayout != 0
                    ? specificClockLayout
                    : ctx.getResources().getIdentifier("weather_clock_4x2", "layout", packageParam.packageName);
            int specificWeatherLayout = ctx.getResources().getIdentifier("specific_weather_2x1", "layout", packageParam.packageName);
            int weatherlayout = specificWeatherLayout != 0
                    ? specificWeatherLayout
                    : ctx.getResources().getIdentifier("weather_2x1", "layout", packageParam.packageName);

            RemoteViews mRemoteViews = null;
            try {
                mRemoteViews = (RemoteViews) XposedHelpers.getObjectField(param.thisObject, "mRemoteViews");
            } catch (Throwable ignored) {
            }
            // Same order as the context lookup: the second field name, when present, overrides the
            // first.
            try {
                mRemoteViews = (RemoteViews) XposedHelpers.getObjectField(param.thisObject, "c");
            } catch (Throwable ignored) {
            }

            if (mRemoteViews != null) {
                // The resolver is initialised with the widget's context before any icon is
                // requested.
                WeatherIconResolver wir = new WeatherIconResolver();
                wir.init(ctx);
                int iconCode = (Integer) param.args[0];
                boolean isDay = (Boolean) param.args[1];
                // Picks the preference key: a day 2x1 weather layout turns the dayclock4x1 key
                // into torvevan_settings_sense_widgets_dayweather_icon, while the 4x2 clock layout
                // uses a single key whatever the day flag says.
                String widgetImageStyle = isDay
                        ? "torvevan_settings_sense_widgets_dayclock4x1_icon"
                        : "torvevan_settings_sense_widgets_nightclock4x1_icon";
                if (weatherlayout == mRemoteViews.getLayoutId()) {
                    widgetImageStyle = widgetImageStyle.replace("clock4x1", "weather");
                } else if (clocklayout == mRemoteViews.getLayoutId()) {
                    widgetImageStyle = "torvevan_settings_sense_widgets_clock4x2_icon";
                }
                // Set only for preference value 4, so the widget's own icon stays as it is.
                boolean doNothing = false;
                Drawable weatherIcon = null;
                // The default of 4 means an unset preference leaves the widget alone; 0 clears the
                // image, and any value outside 0 to 5 also leaves the icon null and clears it.
                switch (Prefs.getSettingsXposedPrefs().getInt(widgetImageStyle, 4)) {
                    case 0:
                        weatherIcon = null;
                        break;
                    case 1:
                        weatherIcon = wir.getWeatherIcon(iconCode, IconStyle.colorgraphic);
                        break;
                    case 2:
                        weatherIcon = wir.getWeatherIcon(iconCode, IconStyle.vectorgraphic_dark_xl);
                        break;
                    case 3:
                        weatherIcon = wir.getWeatherIcon(iconCode, IconStyle.vectorgraphic_light_xl);
                        break;
                    case 4:
                        doNothing = true;
                        break;
                    case 5:
                        weatherIcon = wir.getWeatherIcon(iconCode, IconStyle.themed);
                        break;
                }
                if (!doNothing) {
                    if (weatherIcon != null) {
                        weatherIcon.setDither(false);
                        // The icon goes into RemoteViews as a bitmap, which is why the drawable is
                        // read through BitmapDrawable.
                        mRemoteViews.setImageViewBitmap(sun, ((BitmapDrawable) weatherIcon).getBitmap());
                    } else {
                        mRemoteViews.setImageViewBitmap(sun, null);
                    }
                }
            }
        }
    }
}
