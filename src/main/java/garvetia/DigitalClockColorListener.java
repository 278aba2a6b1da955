/*
 * Recolors a single digital clock widget whenever its inflated layout is laid out, choosing a day
 * or night palette from the settings preferences. Unlike ClockWidgetColorListener, it finds every
 * part inside its own inflated root, with ids scoped to the package of the DigitalClockInflater
 * that created it. When the widgets switch is on, the labels get the text color, while the AM/PM
 * label and the five clock images get the clock color, and the background panel is tinted. When
 * the switch is off, only the drawable filters are cleared. Exceptions are swallowed.
 */
package garvetia;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;
import torvevan.xtended.settings.Prefs;

class DigitalClockColorListener implements View.OnLayoutChangeListener {

    /**
     * Supplies resparam, whose package name scopes each getIdentifier call below.
     */
    final DigitalClockInflater inflater;
    /**
     * The inflation this listener was attached to; its view is the root searched for every widget
     * part.
     */
    final XC_LayoutInflated.LayoutInflatedParam layoutParam;

    DigitalClockColorListener(DigitalClockInflater digitalClockInflater, final XC_LayoutInflated.LayoutInflatedParam liparam) {
        inflater = digitalClockInflater;
        layoutParam = liparam;
    }

    /**
     * The bounds arguments are ignored, and each layout change reruns the full lookup and
     * recoloring.
     */
    @Override
    public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        try {
            // Needs only its own inflated root and no registry views, so it can work as soon as
            // this layout exists.
            if(layoutParam.view != null){
                //Find the digital clock widget images.
                final ImageView digitalHourTens = (ImageView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("digital_hour_tens", "id", inflater.resparam.packageName));
                final ImageView digitalHourUnits = (ImageView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("digital_hour_units", "id", inflater.resparam.packageName));
                final ImageView digitalDot = (ImageView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("digital_dot", "id", inflater.resparam.packageName));
                final ImageView digitalMinuteTens = (ImageView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("digital_minute_tens", "id", inflater.resparam.packageName));
                final ImageView digitalMinuteUnits = (ImageView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("digital_minute_units", "id", inflater.resparam.packageName));
                final TextView weatherTextView = (TextView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("week_date", "id", inflater.resparam.packageName));
                final TextView amPmTextView = (TextView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("digital_am_pm", "id", inflater.resparam.packageName));
                final TextView localityTextView = (TextView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("city_name", "id", inflater.resparam.packageName));
                //Find the package main widget layout parts.
                final ImageView backgroundImageView = (ImageView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("background_panel", "id", inflater.resparam.packageName));

                //Set the color filter to the drawable images.
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_widgets_enabled", false)) {

                    final int backgroundColor;
                    final int textColor;
                    final int clockColor;

                    // The day flag picks one of two stored palettes. Its default of false means
                    // the night colors apply when the key is absent.
                    final boolean weatherIsDay = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_weather_isday",false);

                    if(weatherIsDay){
                        // Day defaults: the background 0xdcffffff is white at alpha 0xdc (220),
                        // and text and clock 0xd0000000 are black at alpha 208, which gives dark
                        // digits on a light panel.
                        backgroundColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_daydigitalclock_background", 0xdcffffff);
                        textColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_daydigitalclock_text", 0xd0000000);
                        clockColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_daydigitalclock_clock", 0xd0000000);
                    }
                    else{
                        // Night defaults reverse this: a black panel at alpha 0xb0 (176) with
                        // opaque white text and clock.
                        backgroundColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_nightdigitalclock_background", 0xb0000000);
                        textColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_nightdigitalclock_text", 0xFFFFFFFF);
                        clockColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_nightdigitalclock_clock", 0xFFFFFFFF);
                    }

                    // Each label is null-checked here, so a missing label is skipped instead of
                    // ending the pass.
                    if(weatherTextView!=null)
                        weatherTextView.setTextColor(textColor);

                    if(localityTextView!=null)
                        localityTextView.setTextColor(textColor);

                    // AM/PM is a TextView in this layout and takes clockColor rather than
                    // textColor, so it matches the digit images.
                    if(amPmTextView!=null)
                        amPmTextView.setTextColor(clockColor);

                    // Example with SRC_IN and the night default 0xb0000000: an opaque panel pixel
                    // becomes black at alpha 176, and a transparent one stays transparent.
                    if(backgroundImageView != null && backgroundImageView.getBackground() != null)
                        backgroundImageView.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourTens != null && digitalHourTens.getDrawable() != null)
                        digitalHourTens.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourUnits != null && digitalHourUnits.getDrawable() != null)
                        digitalHourUnits.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalDot != null && digitalDot.getDrawable() != null)
                        digitalDot.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalMinuteTens != null && digitalMinuteTens.getDrawable() != null)
                        digitalMinuteTens.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalMinuteUnits != null && digitalMinuteUnits.getDrawable() != null)
                        digitalMinuteUnits.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                } else {
                    //If not set clear color filters
                    if(backgroundImageView != null && backgroundImageView.getBackground() != null)
                        backgroundImageView.getBackground().clearColorFilter();

                    // The disabled path clears the background and all five clock image filters.
                    // Label text colors set while the switch was on are left as they are.
                    if (digitalHourTens != null && digitalHourTens.getDrawable() != null)
                        digitalHourTens.getDrawable().clearColorFilter();

                    if (digitalHourUnits != null && digitalHourUnits.getDrawable() != null)
                        digitalHourUnits.getDrawable().clearColorFilter();

                    if (digitalDot != null && digitalDot.getDrawable() != null)
                        digitalDot.getDrawable().clearColorFilter();

                    if (digitalMinuteTens != null && digitalMinuteTens.getDrawable() != null)
                        digitalMinuteTens.getDrawable().clearColorFilter();

                    // Must stay paired with the matching tint above, so turning the switch off
                    // removes every filter that was applied.
                    if (digitalMinuteUnits != null && digitalMinuteUnits.getDrawable() != null)
                        digitalMinuteUnits.getDrawable().clearColorFilter();
                }
            }
        } catch (Throwable ex) {
                //If an exception is thrown we ignore it..
        }
    }
}
