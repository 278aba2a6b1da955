/*
 * After setTodayImage, this draws the chosen weather icon style into the widget's RemoteViews
 * image with id sun, or clears that image. The Context and RemoteViews come from the hooked
 * object's mContext and mRemoteViews fields, the icon id from the first argument, and the style
 * from the module settings. Style 4 leaves the image the stock method set.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import torvevan.xtended.settings.HTCWeather.IconStyle;
import torvevan.xtended.settings.HTCWeather.WeatherIconResolver;
import torvevan.xtended.settings.Prefs;

final class WeatherIconHook extends XC_MethodHook {
    /**
     * Supplies the package name so the sun view id is looked up in the hooked app.
     */
    final LoadPackageParam packageParam;

    WeatherIconHook(LoadPackageParam lp) {
        packageParam = lp;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // A missing field throws out of the hook; only a null value returns early.
        Context context = (Context)XposedHelpers.getObjectField(param.thisObject, "mContext");
        if (context == null) return;

        RemoteViews remoteViews = (RemoteViews)XposedHelpers.getObjectField(param.thisObject, "mRemoteViews");
        WeatherIconResolver weatherIconResolver = new WeatherIconResolver();
        weatherIconResolver.init(context);
        int id = (Integer)param.args[0];
        int sunviewID = context.getResources().getIdentifier("sun", "id", packageParam.packageName);
        int selection = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_weather_icon", 4);

        // NATIVE: leave the stock icon untouched
        boolean NATIVE = false;
        Drawable resDrawable = null;
        switch (selection) {
            // Values 0 and any value not listed clear the image. For example, a setting of 7
            // reaches the else branch below with resDrawable null.
            case 0:
                resDrawable = null;
                break;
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
                // The cast below assumes the resolver returns a BitmapDrawable, because the
                // RemoteViews call takes a Bitmap.
                resDrawable.setDither(false);
                ((RemoteViews) remoteViews).setImageViewBitmap(sunviewID, ((BitmapDrawable) resDrawable).getBitmap());
            } else
                ((RemoteViews) remoteViews).setImageViewBitmap(sunviewID, null);
        }
    }
}
