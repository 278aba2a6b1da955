/*
 * After the masthead's setWeatherDisplay, this swaps the weather icon for the chosen style and
 * applies the datetime options to the masthead's views. The icon id comes from the mId field of
 * the weather info argument. The icon is set on mWeatherView, whose weather animation is first
 * cleared when it is not playing. The option string then resets the date, split, clock, AM/PM,
 * city, comma and temperature views to visible and hides the named groups. This mirrors
 * ClockVisibilityHook's widget handling and adds an info group.
 */
package garvetia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.HTCWeather.IconStyle;
import torvevan.xtended.settings.HTCWeather.WeatherIconResolver;
import torvevan.xtended.settings.Prefs;

final class WeatherViewHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        Context context = ((View)param.thisObject).getContext();
        WeatherIconResolver weatherIconResolver = new WeatherIconResolver();
        weatherIconResolver.init(context);
        // The field value is cast and unboxed, so a null mId throws.
        int id = (Integer)XposedHelpers.getObjectField(param.args[0], "mId");
        final Object weatherView = XposedHelpers.getObjectField(param.thisObject, "mWeatherView");
        // Same mapping as the other icon hooks: 4, the default, keeps the stock icon, 1, 2, 3 and
        // 5 pick a style, and anything else yields null.
        int selection = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_weather_icon", 4);

        // NATIVE: leave the stock icon untouched
        boolean NATIVE = false;
        Drawable resDrawable = null;
        switch (selection) {
            case 1: {
                resDrawable = weatherIconResolver.getWeatherIcon(id, IconStyle.colorgraphic);
                break;
            }
            case 2: {
                resDrawable = weatherIconResolver.getWeatherIcon(id, IconStyle.vectorgraphic_dark_xl);
                break;
            }
            case 3: {
                resDrawable = weatherIconResolver.getWeatherIcon(id, IconStyle.vectorgraphic_light_xl);
                break;
            }
            case 4: {
                NATIVE = true;
                break;
            }
            case 5: {
                resDrawable = weatherIconResolver.getWeatherIcon(id, IconStyle.themed);
            }
        }

        if (!NATIVE) {
            if (resDrawable!=null) {
                resDrawable.setDither(false);
            }
            if (weatherView != null) {
                try {
                    // Failures from isPlaying or setWeatherAnimation are ignored, so
                    // setWeatherIcon still runs.
                    boolean isPlaying = (boolean)XposedHelpers.callMethod(weatherView, "isPlaying");
                    if (!isPlaying)
                        XposedHelpers.callMethod(weatherView, "setWeatherAnimation", new Object[]{null, false});
                } catch (Throwable t) {}
                // This call is outside the try, so a missing setWeatherIcon throws out of the hook
                // and skips the visibility code below.
                XposedHelpers.callMethod(weatherView,"setWeatherIcon", new Object[]{resDrawable});
            }
        }
        // Visibility options for the masthead views
        // Enumerate each view so visibility for any can be set by options
        SharedPreferences prefs = Prefs.getSettingsXposedPrefs();
        String OptionsDtLockScreen = prefs.getString("torvevan_settings_lockscreen_datetime", "");
        // All seven fields are read before the empty-option check, so a missing field name throws
        // even when no option is set.
        View dateview = (View)XposedHelpers.getObjectField(param.thisObject, "mDateTextView");
        View splitView = (View)XposedHelpers.getObjectField(param.thisObject, "mSplitView");
        View clockview = (View)XposedHelpers.getObjectField(param.thisObject, "mClockView");
        View ampmview = (View)XposedHelpers.getObjectField(param.thisObject, "mAmPmTextView");
        View cityview = (View)XposedHelpers.getObjectField(param.thisObject, "mCityNameTextView");
        View commaview = (View)XposedHelpers.getObjectField(param.thisObject, "mCityCommaTextView");
        View temperatureview = (View)XposedHelpers.getObjectField(param.thisObject, "mTemperatureLayout");

        if (OptionsDtLockScreen.isEmpty()) return;
        // Views are reset first so that ones hidden on a previous call reappear. A null view ends
        // the reset at that point, and any hide step below that touches it throws.
        try {
            dateview.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.VISIBLE);
            clockview.setVisibility(View.VISIBLE);
            ampmview.setVisibility(View.VISIBLE);
            cityview.setVisibility(View.VISIBLE);
            commaview.setVisibility(View.VISIBLE);
            temperatureview.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
        }
        if (OptionsDtLockScreen.contains("date")) {
            dateview.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        }
        if (OptionsDtLockScreen.contains("time")) clockview.setVisibility(View.GONE);
        if (OptionsDtLockScreen.contains("ampm")) ampmview.setVisibility(View.GONE);
        // For example, "time,info" hides the clock plus the city, comma and temperature views,
        // while date, split and AM/PM stay visible.
        if (OptionsDtLockScreen.contains("info")) {
            cityview.setVisibility(View.GONE);
            commaview.setVisibility(View.GONE);
            temperatureview.setVisibility(View.GONE);
        }
    }
}
