/*
 * Each time the inflated Sense view is laid out, this listener recolours the weather text views
 * and tints the background panel with the user's day or night colours. It reads the text views
 * from the sub-layouts that the capture hooks store in WidgetViewRegistry, so nothing happens
 * until the location, temperature and info views have all been captured. The day flag comes from
 * the preference that WeatherIsDayPrefsWriter stores. When the feature is off, only the panel tint
 * is removed.
 */
package garvetia;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

import torvevan.xtended.settings.Prefs;

/**
 * {@link View.OnLayoutChangeListener} that re-colors the weather text views
 * inside the Sense widget and tints its background panel based on the user's
 * day/night color preferences.
 */
class WeatherTextColorListener implements View.OnLayoutChangeListener {

    /**
     * Supplies the package name used for every id lookup.
     */
    final LayoutInflatedHook hookOwner;
    /**
     * Its view holds the background panel, and its res is used to resolve every view id by name.
     */
    final XC_LayoutInflated.LayoutInflatedParam layoutParam;

    WeatherTextColorListener(
            LayoutInflatedHook hookOwner,
            XC_LayoutInflated.LayoutInflatedParam layoutParam) {
        this.hookOwner = hookOwner;
        this.layoutParam = layoutParam;
    }

    /**
     * Runs again on each layout pass, so colours reapplied by the widget are overwritten each
     * time.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        try {
            // The three registry views hold whatever layout their capture hooks saw last; if any
            // is still null, this pass changes nothing.
            if (layoutParam.view != null
                    && WidgetViewRegistry.location2x1View != null
                    && WidgetViewRegistry.temp2x1View != null
                    && WidgetViewRegistry.info2x1View != null) {

                // The panel is searched for in this listener's own inflated view, while the text
                // views below come from the registry views.
                ImageView bgPanel = (ImageView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("background_panel", "id", hookOwner.packageParam.packageName));

                // The id names must match the host package's resource names exactly, spelling
                // included; a name that cannot be found leaves its view null and it is skipped.
                TextView weatherView0 = (TextView) WidgetViewRegistry.temp2x1View.findViewById(layoutParam.res.getIdentifier("temparature", "id", hookOwner.packageParam.packageName));
                TextView weatherView1 = (TextView) WidgetViewRegistry.temp2x1View.findViewById(layoutParam.res.getIdentifier("temparature_degree", "id", hookOwner.packageParam.packageName));
                TextView weatherView2 = (TextView) WidgetViewRegistry.temp2x1View.findViewById(layoutParam.res.getIdentifier("high_temparature", "id", hookOwner.packageParam.packageName));
                TextView weatherView3 = (TextView) WidgetViewRegistry.temp2x1View.findViewById(layoutParam.res.getIdentifier("high_temparature_degree", "id", hookOwner.packageParam.packageName));
                TextView weatherView4 = (TextView) WidgetViewRegistry.temp2x1View.findViewById(layoutParam.res.getIdentifier("temparature_seperator", "id", hookOwner.packageParam.packageName));
                TextView weatherView5 = (TextView) WidgetViewRegistry.temp2x1View.findViewById(layoutParam.res.getIdentifier("low_temparature", "id", hookOwner.packageParam.packageName));
                TextView weatherView6 = (TextView) WidgetViewRegistry.temp2x1View.findViewById(layoutParam.res.getIdentifier("low_temparature_degree", "id", hookOwner.packageParam.packageName));
                
                TextView locationText = (TextView) WidgetViewRegistry.location2x1View.findViewById(layoutParam.res.getIdentifier("location_text", "id", hookOwner.packageParam.packageName));
                
                TextView conditionText = (TextView) WidgetViewRegistry.info2x1View.findViewById(layoutParam.res.getIdentifier("condition_text", "id", hookOwner.packageParam.packageName));
                TextView cityText = (TextView) WidgetViewRegistry.info2x1View.findViewById(layoutParam.res.getIdentifier("city_name", "id", hookOwner.packageParam.packageName));
                
                // Read on every layout change, so toggling the preference takes effect on the next
                // layout pass.
                boolean enabled = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_widgets_enabled", false);
                if (enabled) {
                    // Without a stored flag the night colours are used.
                    boolean isDay = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_weather_isday", false);
                    // The defaults are white at alpha 0xDC for day and black at alpha 0xB0 for
                    // night on the panel, and near-opaque black or opaque white for the text.
                    int color1 = isDay ? Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_dayweather_background", 0xDCFFFFFF)
                                    : Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_nightweather_background", 0xB0000000);
                    int color2 = isDay ? Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_dayweather_text", 0xD0000000)
                                    : Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_nightweather_text", 0xFFFFFFFF);
                    
                    // Each view is coloured on its own, so a view missing from one layout variant
                    // does not stop the others from being coloured.
                    if (conditionText != null) {
                        conditionText.setTextColor(color2);
                    }
                    if (cityText != null) {
                        cityText.setTextColor(color2);
                    }
                    if (weatherView0 != null) {
                        weatherView0.setTextColor(color2);
                    }
                    if (weatherView1 != null) {
                        weatherView1.setTextColor(color2);
                    }
                    if (weatherView2 != null) {
                        weatherView2.setTextColor(color2);
                    }
                    if (weatherView3 != null) {
                        weatherView3.setTextColor(color2);
                    }
                    if (weatherView4 != null) {
                        weatherView4.setTextColor(color2);
                    }
                    if (weatherView5 != null) {
                        weatherView5.setTextColor(color2);
                    }
                    if (weatherView6 != null) {
                        weatherView6.setTextColor(color2);
                    }
                    if (locationText != null) {
                        locationText.setTextColor(color2);
                    }
                    if (bgPanel != null
                            && bgPanel.getBackground() != null) {
                        // SRC_IN keeps the drawable's alpha shape and fills it with color1; with
                        // the night default, the panel becomes black at alpha 0xB0 wherever it was
                        // opaque.
                        bgPanel.getBackground().setColorFilter(color1, PorterDuff.Mode.SRC_IN);
                    }
                } else if (bgPanel != null
                        && bgPanel.getBackground() != null) {
                    // Only the panel tint is undone; text colours set on an earlier pass are left
                    // as they are.
                    bgPanel.getBackground().clearColorFilter();
                }
            }
        } catch (Throwable e) {
        }
    }
}
