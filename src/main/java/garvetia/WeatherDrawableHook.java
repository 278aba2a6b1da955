/*
 * Replaces the value returned by the hooked weather drawable lookup with an icon in the style
 * chosen in the module settings. The icon id comes from the first argument. The resolver is
 * initialised with the Context captured in LockScreenHooks.appContext, so nothing happens until
 * that Context exists.
 */
package garvetia;

import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.HTCWeather.IconStyle;
import torvevan.xtended.settings.HTCWeather.WeatherIconResolver;
import torvevan.xtended.settings.Prefs;

final class WeatherDrawableHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        if (LockScreenHooks.appContext == null) return;

        WeatherIconResolver weatherIconResolver = new WeatherIconResolver();
        weatherIconResolver.init(LockScreenHooks.appContext);
        int id = (Integer)param.args[0];
        // The default of 4 keeps the stock icon. Values 1, 2, 3 and 5 pick colorgraphic, dark XL
        // vector, light XL vector and themed. Any other value leaves resDrawable null, and null
        // then becomes the result.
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
            if (resDrawable!=null)
                resDrawable.setDither(false);
            // setResult replaces the original return value, even when resDrawable is null.
            param.setResult(resDrawable);
        }
    }
}
