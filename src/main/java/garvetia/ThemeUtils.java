/*
 * Static theme helpers for activities. applyThemeFor picks a light or dark style, with separate
 * styles from Lollipop on, and stores the activity's accent and primary colours in app prefs.
 * setupWindow styles a ToolbarActivity's window and registers one process-wide observer on three
 * system settings. For three activity names, it also shows a snow effect in late December. Both
 * methods key their prefs by the class simple name, so activities with the same simple name share
 * settings.
 */
package garvetia;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.util.Calendar;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.StatusbarSettingsObserver;
import torvevan.xtended.settings.Main_Tools.AppUtils;

public class ThemeUtils {

    private static StatusbarSettingsObserver sThemeObserver;
    
    /**
     * Drops the alpha channel, so 0x80FF0000 becomes 0xFFFF0000.
     */
    private static int opaqueRgb(int rgb) {
        return Color.rgb(Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }
    /**
     * Picks the theme for an activity and stores its accent and primary colours.
     */
    public static int applyThemeFor(Activity context) {
        int theme = R.style.AppThemeLight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = R.style.AppThemeLightLolly;
        }

        // The "inverted" pref overrides the light choice, and the API check is repeated for the
        // dark pair.
        if (Prefs.getAppPrefs(context).getBoolean("inverted", false)) {
            theme = R.style.AppThemeDark;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                theme = R.style.AppThemeDarkLolly;
            }
        }
        String cls = context.getClass().getSimpleName();
        
        // For an activity named Main the keys are "colour_accent_Main" and "colour_primary_Main";
        // each commit() writes synchronously.
        Prefs.getAppPrefs(context).edit().putInt(
                "colour_accent_" + cls, opaqueRgb(ColorUtils.getAccentColor(context))).commit();
        Prefs.getAppPrefs(context).edit().putInt(
                "colour_primary_" + cls, opaqueRgb(ColorUtils.getPrimaryColor(context))).commit();
        
        return theme;
    }

    /**
     * Switch based options for setting up a window.
     * Adds fancy status bar.
     * Adds special colours/background
     * Shows the snow effect in December.
     */
    public static void setupWindow(final ToolbarActivity context) {        
        String cls = context.getClass().getSimpleName();
        
        Window window = context.getWindow();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        
        window.setBackgroundDrawable(new ThemeBackgroundDrawable(context));
        
        // A colour stored under the bare class name replaces the theme background set above, with
        // the section colour as the default.
        if (Prefs.getAppPrefs(context).getBoolean("use_colours", false)) {
            window.setBackgroundDrawable(new ColorDrawable(
                    Prefs.getAppPrefs(context).getInt(cls, ColorUtils.getSectionColor(context, cls))));
        }
                
        ActionBarCompat actionBar = context.getActionBarCompat();
        if (actionBar != null) {
            // The cast types the null as a Drawable, removing the action bar background.
            actionBar.setBackgroundDrawable((Drawable) null);
        }
        
        // Watch the HTC theme settings
        if (sThemeObserver == null) {
            StatusbarSettingsObserver observer = new StatusbarSettingsObserver(new Handler(context.getMainLooper()), null);
            sThemeObserver = observer;

            context.getApplicationContext().getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("htc_current_theme"), true, observer);
            context.getApplicationContext().getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("htc_theme_cc"), true, observer);
            context.getApplicationContext().getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("htc_theme_ct"), true, observer);
        }
        
        
        
        switch (cls) {
            case "Main":
            case "Online":
            case "Sound":
            // Only Main, Online and Sound fall through to this check; other class names do nothing
            // here.
            int month = Calendar.getInstance().get(Calendar.MONTH);
            int day   = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // December
            if (month == Calendar.DECEMBER && day >= 15 && day < 29) {
                // The snow shows from the 15th to the 28th of December inclusive unless the "snow"
                // pref was switched off.
                if (Prefs.getAppPrefs(context).getBoolean("snow", true)) {
                    AppUtils.showSnowEffect(context);
                }
            } else {
                // Outside that window the pref is reset to true, so switching snow off lasts only
                // for the current season.
                Prefs.getAppPrefs(context).edit().putBoolean("snow", true).commit();
            }
            }
        }
    
}
