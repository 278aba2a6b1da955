package garvetia;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import torvevan.xtended.settings.Prefs;

/**
 * Called by the app's activities from attachBaseContext, right after super.attachBaseContext.
 */
public class ActivityHook {

    /**
     * Gives the activity's resources the app's language choice before onCreate runs, so every
     * string it shows is in that language: with the "english" app preference set, an empty Locale
     * takes the place of the device's, and the default strings are used. Needs the base context
     * already attached, since the preference is read through it.
     */
    public static void attach(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = Prefs.getAppPrefs(activity).getBoolean("english", false)
                ? new Locale("") : Locale.getDefault();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
