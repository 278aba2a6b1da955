/*
 * Recolors a clock widget whose parts come from three separately inflated layouts, each time the
 * view it listens on is laid out. The Capture hook classes store the info, temperature and clock
 * roots in static fields of WidgetViewRegistry, and this listener reads them back, so it does
 * nothing until all three have been captured. When the widgets setting is on, it gives every date,
 * city, condition and temperature label one text color and tints the background panel and each
 * clock image. When the setting is off, it removes those drawable filters. Any exception ends the
 * pass silently.
 */
package garvetia;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;
import torvevan.xtended.settings.Prefs;

class ClockWidgetColorListener implements View.OnLayoutChangeListener {

    /**
     * Supplies initParam, whose package name scopes every id lookup below.
     */
    final WidgetHolder holder;
    /**
     * Inflation parameters of the layout this listener belongs to: its view holds the background
     * panel, and its res resolves every id name to an integer.
     */
    final XC_LayoutInflated.LayoutInflatedParam layoutParam;

    /**
     * Only stores both arguments; nothing is looked up until the first layout change, so the
     * registry views may still be null at construction time.
     */
    ClockWidgetColorListener(WidgetHolder clockWidgetColorPreferences, final XC_LayoutInflated.LayoutInflatedParam liparam) {
        holder = clockWidgetColorPreferences;
        layoutParam = liparam;
    }

    /**
     * The bounds arguments are never read, so the work is the same whatever the size change, and
     * all lookups and recoloring are redone on every call.
     */
    @Override
    public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // One try wraps the whole pass so that a failed cast, a missing resource or a null view
        // cannot escape into the layout pass; the catch below absorbs it, and the widget keeps
        // whatever colors it already had.
        try {
            // All three registry roots and this listener's own view must exist, or the pass is
            // skipped until the next layout change. Example: if only the clock layout has inflated
            // so far, clock4x2View is set but info4x2View is still null, and nothing is recolored.
            if(layoutParam.view != null && WidgetViewRegistry.info4x2View != null && WidgetViewRegistry.temp4x2View!= null && WidgetViewRegistry.clock4x2View!= null){
                //Find the package main widget text views.
                final TextView weatherTextView = (TextView) WidgetViewRegistry.info4x2View.findViewById(layoutParam.res.getIdentifier("week_date", "id", holder.initParam.packageName));
                // Ids are resolved by string name at run time, scoped to the package name taken
                // from holder. The names must match the target package's resource names exactly,
                // because getIdentifier returns 0 when a name isn't found.
                final TextView localityTextView = (TextView) WidgetViewRegistry.info4x2View.findViewById(layoutParam.res.getIdentifier("city_name", "id", holder.initParam.packageName));
                // The three info labels come from info4x2View. The background panel below comes
                // from layoutParam.view instead, not from any registry root.
                final TextView conditionTextView = (TextView) WidgetViewRegistry.info4x2View.findViewById(layoutParam.res.getIdentifier("condition_text", "id", holder.initParam.packageName));
                //Find the package main widget layout parts.
                final ImageView backgroundImageView = (ImageView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("background_panel", "id", holder.initParam.packageName));

                //Find the digital clock widget imageviews
                final ImageView digitalHourTens = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_tens", "id", holder.initParam.packageName));
                // Clock images come from the captured clock root. The hour tens, hour units and
                // hour centre each have base, down, up and up-next images, while AM/PM has only
                // base and down.
                final ImageView digitalHourUnits = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_units", "id", holder.initParam.packageName));
                final ImageView digitalHourCenter = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_center", "id", holder.initParam.packageName));
                final ImageView digitalAmPm = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_am_pm", "id", holder.initParam.packageName));
                final ImageView digitalHourTensDown = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_tens_down", "id", holder.initParam.packageName));
                final ImageView digitalHourUnitsDown = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_units_down", "id", holder.initParam.packageName));
                final ImageView digitalHourCenterDown = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_center_down", "id", holder.initParam.packageName));
                final ImageView digitalAmPmDown = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_am_pm_down", "id", holder.initParam.packageName));
                final ImageView digitalHourTensUp = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_tens_up", "id", holder.initParam.packageName));
                final ImageView digitalHourUnitsUp = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_units_up", "id", holder.initParam.packageName));
                final ImageView digitalHourCenterUp = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_center_up", "id", holder.initParam.packageName));
                final ImageView digitalHourTensUpNext = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_tens_up_next", "id", holder.initParam.packageName));
                final ImageView digitalHourUnitsUpNext = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_units_up_next", "id", holder.initParam.packageName));
                final ImageView digitalHourCenterUpNext = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_hour_center_up_next", "id", holder.initParam.packageName));
                // Minute tens and units mirror the hour set with base, down, up and up-next
                // images, which makes 22 clock images in all, and every one gets the same
                // treatment below.
                final ImageView digitalMinuteTens = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_minute_tens", "id", holder.initParam.packageName));
                final ImageView digitalMinuteUnits = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_minute_units", "id", holder.initParam.packageName));
                final ImageView digitalMinuteTensDown = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_minute_tens_down", "id", holder.initParam.packageName));
                final ImageView digitalMinuteUnitsDown = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_minute_units_down", "id", holder.initParam.packageName));
                final ImageView digitalMinuteTensUp = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_minute_tens_up", "id", holder.initParam.packageName));
                final ImageView digitalMinuteUnitsUp = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_minute_units_up", "id", holder.initParam.packageName));
                final ImageView digitalMinuteTensUpNext = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_minute_tens_up_next", "id", holder.initParam.packageName));
                final ImageView digitalMinuteUnitsUpNext = (ImageView) WidgetViewRegistry.clock4x2View.findViewById(layoutParam.res.getIdentifier("digital_minute_units_up_next", "id", holder.initParam.packageName));

                //Find the package temperature layout parts;
                final TextView currentTemperatureTextView = (TextView) WidgetViewRegistry.temp4x2View.findViewById(layoutParam.res.getIdentifier("temparature", "id", holder.initParam.packageName));
                // The seven temperature labels come from temp4x2View and share one text color with
                // the three info labels.
                final TextView currentTemperatureDegreeTextView = (TextView) WidgetViewRegistry.temp4x2View.findViewById(layoutParam.res.getIdentifier("temparature_degree", "id", holder.initParam.packageName));
                final TextView highTemperatureTextView = (TextView) WidgetViewRegistry.temp4x2View.findViewById(layoutParam.res.getIdentifier("high_temparature", "id", holder.initParam.packageName));
                final TextView highTemperatureDegreeTextView = (TextView) WidgetViewRegistry.temp4x2View.findViewById(layoutParam.res.getIdentifier("high_temparature_degree", "id", holder.initParam.packageName));
                final TextView highTemperatureSeperatorTextView = (TextView) WidgetViewRegistry.temp4x2View.findViewById(layoutParam.res.getIdentifier("temparature_seperator", "id", holder.initParam.packageName));
                final TextView lowTemperatureTextView = (TextView) WidgetViewRegistry.temp4x2View.findViewById(layoutParam.res.getIdentifier("low_temparature", "id", holder.initParam.packageName));
                final TextView lowTemperatureDegreeTextView = (TextView) WidgetViewRegistry.temp4x2View.findViewById(layoutParam.res.getIdentifier("low_temparature_degree", "id", holder.initParam.packageName));

                //Set the color filter to the drawable images.
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_widgets_enabled", false)) {
                    // Reached only when the widgets switch reads true. Its default of false means
                    // an absent key behaves as disabled and leads to the clearing branch.
                    final int backgroundColor;
                    final int textColor;
                    final int clockColor;


                    // Colors are packed ARGB ints, and the second argument is the fallback. The
                    // background default 0xd0000000 has alpha 0xd0 (208 of 255) and zero color
                    // channels, so the panel is drawn black at about 82% opacity unless set.
                    backgroundColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_clock4x2_background", 0xd0000000);
                    // The default text color 0xFFFFFFFF is opaque white.
                    textColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_clock4x2_text", 0xFFFFFFFF);

                    // None of these ten calls checks for null. If a label was not found, the
                    // resulting exception goes to the catch, and the background and clock tints
                    // after it are not applied in this pass.
                    weatherTextView.setTextColor(textColor);
                    localityTextView.setTextColor(textColor);
                    conditionTextView.setTextColor(textColor);
                    currentTemperatureTextView.setTextColor(textColor);
                    currentTemperatureDegreeTextView.setTextColor(textColor);
                    highTemperatureTextView.setTextColor(textColor);
                    highTemperatureDegreeTextView.setTextColor(textColor);
                    highTemperatureSeperatorTextView.setTextColor(textColor);
                    lowTemperatureTextView.setTextColor(textColor);
                    lowTemperatureDegreeTextView.setTextColor(textColor);

                    // Clock images use their own color, default 0xff000000 (opaque black),
                    // independent of the text color.
                    clockColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_clock4x2_clock", 0xff000000);

                    // SRC_IN keeps the drawable's alpha as a mask and replaces its color with the
                    // filter color, scaled by the filter's alpha. Example: an opaque panel pixel
                    // filtered with 0xd0000000 becomes black at alpha 208, while a transparent
                    // pixel stays transparent. The panel is tinted through getBackground, so any
                    // image set as its src is left alone.
                    if (backgroundImageView != null && backgroundImageView.getBackground() != null)
                        backgroundImageView.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);

                    // Each image is tinted on the drawable it holds at this moment. The two null
                    // checks skip images that were not found or that have no drawable set.
                    if (digitalHourTens != null && digitalHourTens.getDrawable() != null)
                        digitalHourTens.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourUnits != null && digitalHourUnits.getDrawable() != null)
                        digitalHourUnits.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourCenter != null && digitalHourCenter.getDrawable() != null)
                        digitalHourCenter.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    // The AM/PM indicator is an image in this layout and takes clockColor like the
                    // digits.
                    if (digitalAmPm != null && digitalAmPm.getDrawable() != null)
                        digitalAmPm.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    // Each down, up and up-next variant is tinted exactly like its base image. A
                    // variant left out of this list would keep its own colors while the others
                    // change.
                    if (digitalHourTensDown != null && digitalHourTensDown.getDrawable() != null)
                        digitalHourTensDown.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourUnitsDown != null && digitalHourUnitsDown.getDrawable() != null)
                        digitalHourUnitsDown.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourCenterDown != null && digitalHourCenterDown.getDrawable() != null)
                        digitalHourCenterDown.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalAmPmDown != null && digitalAmPmDown.getDrawable() != null)
                        digitalAmPmDown.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourTensUp != null && digitalHourTensUp.getDrawable() != null)
                        digitalHourTensUp.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourUnitsUp != null && digitalHourUnitsUp.getDrawable() != null)
                        digitalHourUnitsUp.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourCenterUp != null && digitalHourCenterUp.getDrawable() != null)
                        digitalHourCenterUp.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourTensUpNext != null && digitalHourTensUpNext.getDrawable() != null)
                        digitalHourTensUpNext.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourUnitsUpNext != null && digitalHourUnitsUpNext.getDrawable() != null)
                        digitalHourUnitsUpNext.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalHourCenterUpNext != null && digitalHourCenterUpNext.getDrawable() != null)
                        digitalHourCenterUpNext.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    // Minute images follow the same pattern as the hours, with the same color and
                    // mode.
                    if (digitalMinuteTens != null && digitalMinuteTens.getDrawable() != null)
                        digitalMinuteTens.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalMinuteUnits != null && digitalMinuteUnits.getDrawable() != null)
                        digitalMinuteUnits.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalMinuteTensDown != null && digitalMinuteTensDown.getDrawable() != null)
                        digitalMinuteTensDown.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalMinuteUnitsDown != null && digitalMinuteUnitsDown.getDrawable() != null)
                        digitalMinuteUnitsDown.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalMinuteTensUp != null && digitalMinuteTensUp.getDrawable() != null)
                        digitalMinuteTensUp.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalMinuteUnitsUp != null && digitalMinuteUnitsUp.getDrawable() != null)
                        digitalMinuteUnitsUp.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    if (digitalMinuteTensUpNext != null && digitalMinuteTensUpNext.getDrawable() != null)
                        digitalMinuteTensUpNext.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                    // This is the last of the 22 tinted images. A new clock image needs a lookup
                    // above plus an entry in both this branch and the clearing branch.
                    if (digitalMinuteUnitsUpNext != null && digitalMinuteUnitsUpNext.getDrawable() != null)
                        digitalMinuteUnitsUpNext.getDrawable().setColorFilter(clockColor, PorterDuff.Mode.SRC_IN);

                } else {
                    //If not set clear color filters
                    if (backgroundImageView != null && backgroundImageView.getBackground() != null)
                        backgroundImageView.getBackground().clearColorFilter();

                    // Together with the background just above, clearColorFilter removes the filter
                    // from each of the 22 clock images, entry for entry with the enabled branch.
                    // Label text colors are not touched here, so a color set while the switch was
                    // on stays until something else sets it.
                    if (digitalHourTens != null && digitalHourTens.getDrawable() != null)
                        digitalHourTens.getDrawable().clearColorFilter();

                    if (digitalHourUnits != null && digitalHourUnits.getDrawable() != null)
                        digitalHourUnits.getDrawable().clearColorFilter();

                    if (digitalHourCenter != null && digitalHourCenter.getDrawable() != null)
                        digitalHourCenter.getDrawable().clearColorFilter();

                    if (digitalAmPm != null && digitalAmPm.getDrawable() != null)
                        digitalAmPm.getDrawable().clearColorFilter();

                    if (digitalHourTensDown != null && digitalHourTensDown.getDrawable() != null)
                        digitalHourTensDown.getDrawable().clearColorFilter();

                    if (digitalHourUnitsDown != null && digitalHourUnitsDown.getDrawable() != null)
                        digitalHourUnitsDown.getDrawable().clearColorFilter();

                    if (digitalHourCenterDown != null && digitalHourCenterDown.getDrawable() != null)
                        digitalHourCenterDown.getDrawable().clearColorFilter();

                    if (digitalAmPmDown != null && digitalAmPmDown.getDrawable() != null)
                        digitalAmPmDown.getDrawable().clearColorFilter();

                    if (digitalHourTensUp != null && digitalHourTensUp.getDrawable() != null)
                        digitalHourTensUp.getDrawable().clearColorFilter();

                    if (digitalHourUnitsUp != null && digitalHourUnitsUp.getDrawable() != null)
                        digitalHourUnitsUp.getDrawable().clearColorFilter();

                    if (digitalHourCenterUp != null && digitalHourCenterUp.getDrawable() != null)
                        digitalHourCenterUp.getDrawable().clearColorFilter();

                    if (digitalHourTensUpNext != null && digitalHourTensUpNext.getDrawable() != null)
                        digitalHourTensUpNext.getDrawable().clearColorFilter();

                    if (digitalHourUnitsUpNext != null && digitalHourUnitsUpNext.getDrawable() != null)
                        digitalHourUnitsUpNext.getDrawable().clearColorFilter();

                    if (digitalHourCenterUpNext != null && digitalHourCenterUpNext.getDrawable() != null)
                        digitalHourCenterUpNext.getDrawable().clearColorFilter();

                    // Minute images are cleared in the same order as they were tinted.
                    if (digitalMinuteTens != null && digitalMinuteTens.getDrawable() != null)
                        digitalMinuteTens.getDrawable().clearColorFilter();

                    if (digitalMinuteUnits != null && digitalMinuteUnits.getDrawable() != null)
                        digitalMinuteUnits.getDrawable().clearColorFilter();

                    if (digitalMinuteTensDown != null && digitalMinuteTensDown.getDrawable() != null)
                        digitalMinuteTensDown.getDrawable().clearColorFilter();

                    if (digitalMinuteUnitsDown != null && digitalMinuteUnitsDown.getDrawable() != null)
                        digitalMinuteUnitsDown.getDrawable().clearColorFilter();

                    if (digitalMinuteTensUp != null && digitalMinuteTensUp.getDrawable() != null)
                        digitalMinuteTensUp.getDrawable().clearColorFilter();

                    if (digitalMinuteUnitsUp != null && digitalMinuteUnitsUp.getDrawable() != null)
                        digitalMinuteUnitsUp.getDrawable().clearColorFilter();

                    if (digitalMinuteTensUpNext != null && digitalMinuteTensUpNext.getDrawable() != null)
                        digitalMinuteTensUpNext.getDrawable().clearColorFilter();

                    // This last clearing step pairs with the final tint above, so turning the
                    // setting off undoes every drawable filter the enabled branch applied.
                    if (digitalMinuteUnitsUpNext != null && digitalMinuteUnitsUpNext.getDrawable() != null)
                        digitalMinuteUnitsUpNext.getDrawable().clearColorFilter();
                }
            }
        } catch (Throwable ex) {
            //If an exception is thrown we ignore it..
        }
    }
}
