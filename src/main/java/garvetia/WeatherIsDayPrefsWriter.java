package garvetia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * After-hook that writes the hooked method's boolean result as the day/night
 * flag into the Xtended Settings {@code SharedPreferences} file, where
 * {@link WeatherTextColorListener} reads it. Uses reflection
 * ({@code SharedPreferencesImpl} constructor) to open the prefs file by path
 * without a {@code Context} handle.
 */
final class WeatherIsDayPrefsWriter extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        //Update the other prefs file so Settings app knows this as well
        try {
            File prefs_file = new File("/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Settings.xml");
            Class<?> sharedPreferencesImpl = Class.forName("android.app.SharedPreferencesImpl");
            Constructor<?> sharedPreferencesImplConstructor = sharedPreferencesImpl.getDeclaredConstructor(
                    File.class,
                    int.class);
            sharedPreferencesImplConstructor.setAccessible(true);
            // Opens the prefs file directly by path through the hidden constructor, as no Settings
            // Context exists in this process. World-readable mode lets other processes read the
            // flag.
            SharedPreferences prefs2 = (SharedPreferences) sharedPreferencesImplConstructor.newInstance(prefs_file, Context.MODE_WORLD_READABLE);
            SharedPreferences.Editor editor2 = prefs2.edit();
            // The hooked method must return a Boolean. A null result throws on unboxing and is
            // only logged.
            editor2.putBoolean("torvevan_settings_weather_isday", (Boolean) param.getResult());
            // commit() writes synchronously, so the flag is on disk before the hook returns.
            editor2.commit();
        } catch (Throwable e) {
            Log.e("RICHIE PUT PREFS", e.toString());
        }
    }
}
