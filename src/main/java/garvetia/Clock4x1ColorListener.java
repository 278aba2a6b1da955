/*
 * Recolours the 4x1 weather-clock widget each time its root view is laid out again.
 * WeatherClock4x1LayoutHook attaches this listener to the inflated root. On every layout change,
 * the listener looks up child views inside the date, clock, weather and location views that
 * separate inflation hooks store in WidgetViewRegistry's static fields. It then either tints those
 * children with the day or night colours from the settings preferences, or clears the tint
 * filters. Nothing is changed until the root, date, clock and weather views have all been
 * captured; the location view is optional.
 */
package garvetia;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

import torvevan.xtended.settings.Prefs;

/**
 * Keeps the inflation parameters of one root layout together with the hook that created it, so
 * that every id can be resolved in the hooked package.
 */
class Clock4x1ColorListener implements View.OnLayoutChangeListener {

	/**
	 * Supplies both the root view, which is searched for the background panel, and the Resources
	 * object whose getIdentifier turns each id name into a numeric id.
	 */
	final XC_LayoutInflated.LayoutInflatedParam layoutParam;
	/**
	 * Only owner.initParam.packageName is read; it names the package in which every id name below
	 * is resolved.
	 */
	final WeatherClock4x1LayoutHook owner;
	Clock4x1ColorListener(WeatherClock4x1LayoutHook owner, XC_LayoutInflated.LayoutInflatedParam param) {
		this.owner = owner;
		layoutParam = param;
	}

	/**
	 * The position arguments are ignored, and the body runs on every layout pass. Repeated passes
	 * simply set the same colours and filters again.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int leftWas, int topWas, int rightWas, int bottomWas) {
		// Any Throwable raised while looking up or recolouring views is caught by the empty
		// handler at the end. Views recoloured before the throw keep their new colours.
		try {
			// Precondition: the root and the three captured sub-views must all be non-null.
			// locationView is not required here and is checked separately below.
			if ((layoutParam.view != null) && (WidgetViewRegistry.weatherView != null) && (WidgetViewRegistry.clockView != null) && (WidgetViewRegistry.dateView != null)) {
                // Every lookup can yield null when a layout variant lacks that id, so each later
                // use of a view is guarded by its own null check.
                TextView dayData = (TextView) WidgetViewRegistry.dateView.findViewById(layoutParam.res.getIdentifier("week_date", "id", owner.initParam.packageName));
				View separatrix = (View) WidgetViewRegistry.dateView.findViewById(layoutParam.res.getIdentifier("separatrix", "id", owner.initParam.packageName));
                TextView locationData = (TextView) WidgetViewRegistry.dateView.findViewById(layoutParam.res.getIdentifier("city_name", "id", owner.initParam.packageName));
				// Unlike the other lookups, the background panel is searched for under the root
				// view itself rather than under one of the registry's captured views.
				ImageView backgroundPanel = (ImageView) layoutParam.view.findViewById(layoutParam.res.getIdentifier("background_panel", "id", owner.initParam.packageName));
				// Digits come in two forms. One form uses a single image per digit
				// (digital_hour_tens and similar). The other splits each digit into upper and
				// lower halves, clock_upper_N and clock_lower_N, where N is 0 to 3 for hour tens,
				// hour units, minute tens and minute units. For example, if digital_hour_tens is
				// absent, the upper half becomes clock_upper_0 and the lower half clock_lower_0.
				ImageView hoursTensUpper = (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("digital_hour_tens", "id", owner.initParam.packageName));
				// Stays null when the single-image form is found, so the lower-half tint and clear
				// steps are skipped for that digit.
				ImageView hoursTensLower = null;
				if (hoursTensUpper == null) {
					hoursTensUpper =  (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("clock_upper_0", "id", owner.initParam.packageName));
					hoursTensLower = (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("clock_lower_0", "id", owner.initParam.packageName));
				}
				ImageView hoursUnitsUpper = (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("digital_hour_units", "id", owner.initParam.packageName));
				ImageView hoursUnitsLower = null;
				if (hoursUnitsUpper == null) {
					hoursUnitsUpper =  (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("clock_upper_1", "id", owner.initParam.packageName));
					hoursUnitsLower = (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("clock_lower_1", "id", owner.initParam.packageName));
				}
				// The separating dots have a single fallback id and no lower half, unlike the four
				// digits.
				ImageView clockDots = (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("digital_dot", "id", owner.initParam.packageName));
				if (clockDots == null) {
					clockDots = (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("clock_point", "id", owner.initParam.packageName));
				}
				ImageView minutesTensUpper = (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("digital_minute_tens", "id", owner.initParam.packageName));
				ImageView minutesTensLower = null;
				if (minutesTensUpper == null) {
					minutesTensUpper =  (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("clock_upper_2", "id", owner.initParam.packageName));
					minutesTensLower = (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("clock_lower_2", "id", owner.initParam.packageName));
				}
				ImageView minutesUnitsUpper = (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("digital_minute_units", "id", owner.initParam.packageName));
				ImageView minutesUnitsLower = null;
				if (minutesUnitsUpper == null) {
					minutesUnitsUpper =  (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("clock_upper_3", "id", owner.initParam.packageName));
					minutesUnitsLower = (ImageView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("clock_lower_3", "id", owner.initParam.packageName));
				}
                // The AM/PM label falls back from digital_am_pm to am_pm. It is coloured with the
                // clock colour, not the text colour.
                TextView amPmData = (TextView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("digital_am_pm", "id", owner.initParam.packageName));
				if (amPmData == null) {
					amPmData = (TextView) WidgetViewRegistry.clockView.findViewById(layoutParam.res.getIdentifier("am_pm", "id", owner.initParam.packageName));
                }
                // The temperature views are searched for inside weatherView. Their id names must
                // match the layout's resource names exactly as spelled here.
                TextView temperatureComma = (TextView) WidgetViewRegistry.weatherView.findViewById(layoutParam.res.getIdentifier("comma", "id", owner.initParam.packageName));
				TextView temperatureData = (TextView) WidgetViewRegistry.weatherView.findViewById(layoutParam.res.getIdentifier("temparature", "id", owner.initParam.packageName));
                TextView temperatureDegree = (TextView) WidgetViewRegistry.weatherView.findViewById(layoutParam.res.getIdentifier("temparature_degree", "id", owner.initParam.packageName));
                TextView temperatureSymbol = (TextView) WidgetViewRegistry.weatherView.findViewById(layoutParam.res.getIdentifier("temparature_symbol", "id", owner.initParam.packageName));
                TextView temperatureCF = (TextView) WidgetViewRegistry.weatherView.findViewById(layoutParam.res.getIdentifier("temparature_c_f", "id", owner.initParam.packageName));
                // When no location view has been captured, this stays null and the location text
                // is left uncoloured.
                TextView weatherText = null;
                if (WidgetViewRegistry.locationView != null) {
                    weatherText = (TextView) WidgetViewRegistry.locationView.findViewById(layoutParam.res.getIdentifier("location_text", "id", owner.initParam.packageName));
                }
                // Master switch, defaulting to off. When it is off, the else branch clears the
                // tint filters instead of applying colours.
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_widgets_enabled",false)) {
                    // All three values are ARGB ints. For example, the day background default
                    // 0xdcffffff is white with alpha 0xdc, which is 220 of 255.
                    int backgroundColour;
                    int fontColour;
                    int clockColour;
                    // The day/night flag defaults to false, so the night colour set is used until
                    // the flag has been written as true.
                    if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_weather_isday",false)) {
                        backgroundColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_dayclock4x1_background", 0xdcffffff);
                        fontColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_dayclock4x1_text", 0xd0000000);
                        clockColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_dayclock4x1_clock", 0xd0000000);
					}
                    else {
                        backgroundColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_nightclock4x1_background", 0xb0000000);
                        fontColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_nightclock4x1_text", 0xffffffff);
                        clockColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_widgets_nightclock4x1_clock", 0xffffffff);
					}
                    // Every plain text view takes fontColour. Only the AM/PM label takes
                    // clockColour.
                    if (dayData != null) {
                        dayData.setTextColor(fontColour);
                    }
                    if (locationData != null) {
                        locationData.setTextColor(fontColour);
                    }
                    if (temperatureComma != null) {
                        temperatureComma.setTextColor(fontColour);
                    }
                    if (temperatureData != null) {
                        temperatureData.setTextColor(fontColour);
                    }
                    if (temperatureDegree != null) {
                        temperatureDegree.setTextColor(fontColour);
                    }
                    if (temperatureSymbol != null) {
                        temperatureSymbol.setTextColor(fontColour);
                    }
                    if (temperatureCF != null) {
                        temperatureCF.setTextColor(fontColour);
                    }
                    if (weatherText != null) {
                        weatherText.setTextColor(fontColour);
                    }
                    if (amPmData != null) {
                        amPmData.setTextColor(clockColour);
                    }
                    // SRC_IN paints the chosen colour only where the background drawable has
                    // pixels. The panel keeps its shape but takes the colour, and the colour's
                    // alpha scales the drawable's own alpha.
                    if (backgroundPanel != null) {
                        if (backgroundPanel.getBackground() != null) {
                            backgroundPanel.getBackground().setColorFilter(backgroundColour, PorterDuff.Mode.SRC_IN);
						}
					}
                    // The separator's concrete type is checked at run time. An ImageView gets a
                    // new solid ColorDrawable as its background, replacing the old one rather than
                    // filtering it. A TextView gets a text colour. Any other View type is left
                    // untouched.
                    if (separatrix != null) {
                        if (separatrix instanceof ImageView) {
                            ((ImageView) separatrix).setBackground(new ColorDrawable(fontColour));
                        }
                        else if (separatrix instanceof TextView) {
                            ((TextView) separatrix).setTextColor(fontColour);
						}
					}
                    // The same SRC_IN filter with clockColour is applied to each digit half and
                    // the dots. A view without a drawable is skipped, as is a lower half that
                    // stays null in the single-image layout.
                    if (hoursTensUpper != null) {
                        if (hoursTensUpper.getDrawable() != null) {
                            hoursTensUpper.getDrawable().setColorFilter(clockColour, PorterDuff.Mode.SRC_IN);
						}
					}
                    if (hoursTensLower != null) {
                        if (hoursTensLower.getDrawable() != null) {
                            hoursTensLower.getDrawable().setColorFilter(clockColour, PorterDuff.Mode.SRC_IN);
						}
					}
                    if (hoursUnitsUpper != null) {
                        if (hoursUnitsUpper.getDrawable() != null) {
                            hoursUnitsUpper.getDrawable().setColorFilter(clockColour, PorterDuff.Mode.SRC_IN);
						}
					}
                    if (hoursUnitsLower != null) {
                        if (hoursUnitsLower.getDrawable() != null) {
                            hoursUnitsLower.getDrawable().setColorFilter(clockColour, PorterDuff.Mode.SRC_IN);
						}
					}
                    if (clockDots != null) {
                        if (clockDots.getDrawable() != null) {
                            clockDots.getDrawable().setColorFilter(clockColour, PorterDuff.Mode.SRC_IN);
						}
					}
                    if (minutesTensUpper != null) {
                        if (minutesTensUpper.getDrawable() != null) {
                            minutesTensUpper.getDrawable().setColorFilter(clockColour, PorterDuff.Mode.SRC_IN);
						}
					}
                    if (minutesTensLower != null) {
                        if (minutesTensLower.getDrawable() != null) {
                            minutesTensLower.getDrawable().setColorFilter(clockColour, PorterDuff.Mode.SRC_IN);
						}
					}
                    if (minutesUnitsUpper != null) {
                        if (minutesUnitsUpper.getDrawable() != null) {
                            minutesUnitsUpper.getDrawable().setColorFilter(clockColour, PorterDuff.Mode.SRC_IN);
						}
					}
                    if (minutesUnitsLower != null) {
                        if (minutesUnitsLower.getDrawable() != null) {
                            minutesUnitsLower.getDrawable().setColorFilter(clockColour, PorterDuff.Mode.SRC_IN);
						}
					}

				}
                else {
                    // Removes the tint from the panel background and from the single, upper and
                    // lower digit drawables.
                    if (backgroundPanel != null) {
                        // This branch only clears the colour filters on the same drawables tinted
                        // above. Text colours, and a separator background that was replaced, are
                        // not restored here.
                        if (backgroundPanel.getBackground() != null) {
                            backgroundPanel.getBackground().clearColorFilter();
						}
					}
                    if (hoursTensUpper != null) {
                        if (hoursTensUpper.getDrawable() != null) {
                            hoursTensUpper.getDrawable().clearColorFilter();
						}
					}
                    if (hoursTensLower != null) {
                        if (hoursTensLower.getDrawable() != null) {
                            hoursTensLower.getDrawable().clearColorFilter();
						}
					}
                    if (hoursUnitsUpper != null) {
                        if (hoursUnitsUpper.getDrawable() != null) {
                            hoursUnitsUpper.getDrawable().clearColorFilter();
						}
					}
                    if (hoursUnitsLower != null) {
                        if (hoursUnitsLower.getDrawable() != null) {
                            hoursUnitsLower.getDrawable().clearColorFilter();
						}
					}
                    if (clockDots != null) {
                        if (clockDots.getDrawable() != null) {
                            clockDots.getDrawable().clearColorFilter();
						}
					}
                    if (minutesTensUpper != null) {
                        if (minutesTensUpper.getDrawable() != null) {
                            minutesTensUpper.getDrawable().clearColorFilter();
						}
					}
                    if (minutesTensLower != null) {
                        if (minutesTensLower.getDrawable() != null) {
                            minutesTensLower.getDrawable().clearColorFilter();
						}
					}
                    if (minutesUnitsUpper != null) {
                        if (minutesUnitsUpper.getDrawable() != null) {
                            minutesUnitsUpper.getDrawable().clearColorFilter();
						}
					}
                    if (minutesUnitsLower != null) {
                        if (minutesUnitsLower.getDrawable() != null) {
                            minutesUnitsLower.getDrawable().clearColorFilter();
						}
					}
				}

			}
		} catch (Throwable th) {}
	}

}
