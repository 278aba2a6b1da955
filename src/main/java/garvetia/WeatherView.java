/*
 * Builds a 50 dp weather strip and fills it from a weather provider. The constructor lays out
 * icon, city, condition, temperature and high/low views around a zero-height anchor, then calls
 * updateColors. updateColors reads colours and the chosen location from the module preferences,
 * and updateWeather depends on that location being loaded. updateWeather clears the views, fetches
 * data for the current or a stored location, and then shows it, shows an unavailable message, or
 * hides the whole view when the location is None. A long press opens the weather app and collapses
 * the panels through the object given to setBar.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XModuleResources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.HTCWeather.HtcWeatherProviderData;
import torvevan.xtended.settings.HTCWeather.IconStyle;
import torvevan.xtended.settings.HTCWeather.WeatherIconResolver;
import torvevan.xtended.settings.HTCWeather.WeatherLocation;
import torvevan.xtended.settings.HTCWeather.WeatherProviderUtility;
import torvevan.xtended.settings.HTCWeather.WeatherUtility;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class WeatherView extends RelativeLayout {
    private TextView cityView;
    private TextView conditionView;
    private TextView hiLoView;
    private TextView tempView;
    private TextView messageView;
    private ImageView iconView;
    Context context;
    /**
     * Object passed to setBar; collapseStatusBar calls animateCollapsePanels on it, so setBar must
     * run before any long press.
     */
    private Object statusBar;
    /**
     * None, Current or a stored location code. updateColors sets it and updateWeather reads it, so
     * it is null until updateColors has run.
     */
    private String locationSetting;
    /**
     * Most recent non-null weather bundle, kept so that a null fetch result redraws the previous
     * data.
     */
    private Bundle lastBundle;

    public WeatherView(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    /**
     * Finds the display name for a location code among the locations saved by the two listed apps
     * and returns the first match. None and unmatched codes give an empty string.
     */
    private String getLocationName(final String locCode) {
        String result = "";
        if (locCode.equals("None")) {
            return result;
        }

        int c;
        int i;

        String[] appIDs = new String[]{"com.htc.htclocationservice", "com.htc.elroy.Weather"};
        WeatherLocation[] locations = WeatherUtility.getLocationsForApps(this.context.getContentResolver(), appIDs);
        for (i = 0, c = locations.length; i < c; i++) {
            WeatherLocation loc = locations[i];

            // If reading or comparing one location throws, that entry is skipped and the search
            // continues.
            try {
                if (loc.getCode().equals(locCode)) {
                    result = loc.getName();
                    break;
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Tries two reflective keyguard-dismissal calls, each in its own try so that one failing does
     * not stop the other, then collapses the panels.
     */
    final void collapseStatusBar() {
        Object activityManagerNative;
        try {
            // Both classes are resolved through XInit.hostClassLoader rather than this module's
            // own loader.
            activityManagerNative = XposedHelpers.callStaticMethod(XposedHelpers.findClass("android.app.ActivityManagerNative", XInit.hostClassLoader), "getDefault");
            XposedHelpers.callMethod(activityManagerNative, "dismissKeyguardOnNextActivity");
        }
        catch (Throwable t) {
        }

        try {
            activityManagerNative = XposedHelpers.callStaticMethod(XposedHelpers.findClass("android.view.WindowManagerGlobal", XInit.hostClassLoader), "getWindowManagerService");
            XposedHelpers.callMethod(activityManagerNative, "dismissKeyguard");
        }
        catch (Throwable t) {
        }

        // Unlike the two calls above, this call is not wrapped, so its failure propagates to the
        // caller.
        XposedHelpers.callMethod(statusBar, "animateCollapsePanels");
    }

    /**
     * Builds the child views in code. Every view that a relative rule refers to receives its id
     * before that rule is added.
     */
    private void initViews() {
        RelativeLayout container = new RelativeLayout(this.getContext());
        // 50 dp, for example 150 px at density 3; the side padding below is 8 dp.
        int containerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, this.getResources().getDisplayMetrics());
        container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight));
        this.addView(container);
        int defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, this.getResources().getDisplayMetrics());

        // ICON
        this.iconView = new ImageView(this.context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon sits in the centre of the strip, and the city and condition rows stay LEFT_OF
        // it.
        lp.addRule(CENTER_IN_PARENT);
        this.iconView.setLayoutParams(lp);
        this.iconView.setId(242);
        this.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.iconView.setAdjustViewBounds(true);

        container.addView(this.iconView);

        // ANCHOR VIEW (MIDDLE)
        TextView tempViewMiddle = new TextView(this.context);
        // Zero-height anchor centred in the container. The temperature and city rows sit ABOVE it
        // and the high/low and condition rows BELOW it, splitting the strip into upper and lower
        // halves.
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        lp2.addRule(CENTER_IN_PARENT);
        tempViewMiddle.setLayoutParams(lp2);
        tempViewMiddle.setId(546);
        container.addView(tempViewMiddle);

        // Message View
        this.messageView = new TextView(this.context);
        lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred over the icon; it shows the unavailable text while the other views stay cleared.
        lp2.addRule(CENTER_IN_PARENT);
        this.messageView.setLayoutParams(lp2);
        this.messageView.setId(633);
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.00f);
        container.addView(this.messageView);

        // HI/LO VIEW
        this.hiLoView = new TextView(this.context);
        lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(ALIGN_PARENT_RIGHT);
        lp2.addRule(BELOW, tempViewMiddle.getId());
        this.hiLoView.setLayoutParams(lp2);
        this.hiLoView.setId(187);
        this.hiLoView.setPadding(0, 0, defaultPadding, 0);
        this.hiLoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.00f);
        container.addView(this.hiLoView);

        // TEMP VIEW TOP RIGHT
        this.tempView = new TextView(this.context);
        // This view gets no id because no rule refers to it.
        lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(ALIGN_PARENT_RIGHT);
        lp2.addRule(ABOVE, tempViewMiddle.getId());
        this.tempView.setLayoutParams(lp2);
        this.tempView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.00f);
        this.tempView.setPadding(0, 0, defaultPadding, 0);
        container.addView(this.tempView);

        // CITY VIEW
        LinearLayout inner = new LinearLayout(this.context);

        this.cityView = new TextView(this.context);
        // These rules go on the LinearLayout wrapper, while the TextView itself keeps plain
        // wrap-content params inside it.
        lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(ALIGN_PARENT_LEFT);
        lp2.addRule(LEFT_OF, this.iconView.getId());
        lp2.addRule(ABOVE, tempViewMiddle.getId());
        this.cityView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        inner.setLayoutParams(lp2);
        this.cityView.setSingleLine(true);
        // Marquee scrolling runs only while the view is selected, and a repeat limit of -1 keeps
        // it scrolling without end.
        this.cityView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.cityView.setMarqueeRepeatLimit(-1);
        this.cityView.setSelected(true);
        this.cityView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.00f);
        this.cityView.setPadding(defaultPadding, 0, defaultPadding, 0);

        container.addView(inner);
        inner.addView(this.cityView);
        // A fresh wrapper for the condition row, since the previous one is already attached.
        inner = new LinearLayout(this.context);

        // CONDITION VIEW
        this.conditionView = new TextView(this.context);
        lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(ALIGN_PARENT_LEFT);
        lp2.addRule(LEFT_OF, this.iconView.getId());
        lp2.addRule(BELOW, tempViewMiddle.getId());
        this.conditionView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inner.setLayoutParams(lp2);
        this.conditionView.setSingleLine(true);
        this.conditionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.conditionView.setMarqueeRepeatLimit(-1);
        this.conditionView.setSelected(true);
        this.conditionView.requestFocus();
        this.conditionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.00f);
        this.conditionView.setPadding(defaultPadding, 0, defaultPadding, 0);
        container.addView(inner);
        inner.addView(this.conditionView);

        // Applies colours and loads locationSetting, which updateWeather needs.
        this.updateColors();

        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    Intent weather = new Intent(Intent.ACTION_MAIN);
                    weather.setComponent(new ComponentName("com.htc.Weather", "com.htc.Weather.WeatherActivity"));
                    // A new-task flag is required when starting an activity from a context that is
                    // not an Activity.
                    weather.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(weather);
                    collapseStatusBar();
                } catch (Exception e) {
                    // Any exception from launching the app or collapsing the panels shows a toast,
                    // and the long press is reported as handled either way.
                    Toast.makeText(context, "Unable to start com.htc.Weather", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * Rereads colours and the location preference; call it again after the preferences change and
     * before updateWeather.
     */
    public void updateColors()
    {
        // Below API 21 the defaults are an opaque black background and 0xFF888888 secondary text;
        // from API 21 on they are a transparent background and the lighter 0xFFCCCCCC.
        final int defaultBGColor = Build.VERSION.SDK_INT < 21 ? 0xFF000000 : 0x00000000;
        final int defaultDarkTextColor = Build.VERSION.SDK_INT < 21 ? 0xFF888888 : 0xFFCCCCCC;

        this.locationSetting = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_header_weatherinfo", "None");

        this.setBackgroundColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_weatherinfo_bgcolour", defaultBGColor));
        this.cityView.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_weatherinfo_citycolour", 0xFFFFFFFF));
        // The message view shares the city colour key.
        this.messageView.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_weatherinfo_citycolour", 0xFFFFFFFF));
        this.conditionView.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_weatherinfo_condcolour", defaultDarkTextColor));
        this.hiLoView.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_weatherinfo_hilocolour", defaultDarkTextColor));
        this.tempView.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_weatherinfo_tempcolour", 0xFFFFFFFF));
    }

    /**
     * Shows weather for locationSetting. Every failure leaves the views cleared and, except in the
     * None case, shows the unavailable text.
     */
    public void updateWeather() {
        String conditionName;
        this.messageView.setText(null);

        String unavailableText = "";
        try {
            // The unavailable text comes from the module's own resources; if loading fails, an
            // empty string is shown instead.
            XModuleResources res = XModuleResources.createInstance(XInit.modulePath, null);
            unavailableText = res.getString(R.string.torvevan_weather_unavailable);
        } catch (Throwable e) {
        }

        // Everything is cleared first so that no early return below leaves stale data on screen.
        this.iconView.setImageDrawable(null);
        this.cityView.setText(null);
        this.conditionView.setText(null);
        this.hiLoView.setText(null);
        this.tempView.setText(null);

        String cityLabel = this.getLocationName(this.locationSetting);
        // getLocationName returns an empty string for None, so the None setting always hides the
        // view here.
        if (this.locationSetting.equals("None") && cityLabel.isEmpty()) {
            this.setVisibility(GONE);
            return;
        }

        HtcWeatherProviderData weather;
        try {
            // Current asks the provider for the device location, and any other value is sent as a
            // location code.
            if (this.locationSetting.equals("Current")) {
                weather = WeatherProviderUtility.fetchWeather(this.context, WeatherProviderUtility.newRequest());
            } else {
                weather = WeatherProviderUtility.fetchWeather(this.context, WeatherProviderUtility.createLocCodeRequest(this.locationSetting));
            }

            if (weather == null || (weather.getCityName().isEmpty() && this.locationSetting.equals("Current"))) {
                this.messageView.setText(unavailableText);
                return;
            }

            // For Current, the provider's city name replaces the lookup result as the label.
            if (this.locationSetting.equals("Current")) {
                cityLabel = weather.getCityName();
                if (cityLabel.isEmpty()) {
                    this.messageView.setText(unavailableText);
                    return;
                }
            }
        }
        catch (Exception e) {
            this.messageView.setText(unavailableText);
            return;
        }
        String tempUnit = Settings.System.getString(this.context.getContentResolver(), "com.htc.sync.provider.weather.setting.temperatureunit");
        // A missing or empty setting means Celsius, and any value other than c selects the
        // Fahrenheit fields.
        if (tempUnit == null || tempUnit.isEmpty()) {
            tempUnit = "c";
        }

        Bundle bundle;
        try {
            // Any failure while building the bundle counts as unavailable data.
            bundle = weather.getWeatherBundle(this.context, null);
        }
        catch (Throwable t) {
            this.messageView.setText(unavailableText);
            return;
        }

        // Bundle does not override equals, so any non-null bundle replaces lastBundle, while a
        // null one leaves the previous data in place.
        if (bundle != null && !bundle.equals(this.lastBundle)) {
            this.lastBundle = bundle;
        }

        if (this.lastBundle != null) {
            String currTempC;
            String highTempC;
            String lowTempC;
            String conditionSymbol;
            // The condition ID defaults to 0 when absent; it is turned into a string and parsed
            // back for the resolver calls.
            String condIDStr = String.valueOf(this.lastBundle.getInt("currConditionID", 0));
            if (tempUnit.equals("c")) {
                currTempC = this.lastBundle.getString("currTempC", "");
                highTempC = this.lastBundle.getString("highTempC", "");
                lowTempC = this.lastBundle.getString("lowTempC", "");
                // The unit marker is HTML, a degree sign with a small superscript letter, rendered
                // later by Html.fromHtml.
                conditionSymbol = "\u00b0<sup><small>c</small></sup>";
            } else {
                // In this branch the variables named with C hold the Fahrenheit strings.
                currTempC = this.lastBundle.getString("currTempF", "");
                highTempC = this.lastBundle.getString("highTempF", "");
                lowTempC = this.lastBundle.getString("lowTempF", "");
                conditionSymbol = "\u00b0<sup><small>F</small></sup>";
            }

            WeatherIconResolver iconResolver = new WeatherIconResolver();
            iconResolver.init(this.context);

            // A null or empty condition name counts as unavailable data and shows the message
            // instead.
            conditionName = iconResolver.getConditionName(Integer.parseInt(condIDStr));
            if (conditionName != null && !conditionName.isEmpty()) {
                IconStyle style = null;
                // The preference picks styles 1 to 4 and defaults to 1; any other value leaves
                // style null, so no icon is shown.
                switch (Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_weatherinfo_icon", 1)) {
                    case 1:
                        style = IconStyle.colorgraphic;
                        break;
                    case 2:
                        style = IconStyle.vectorgraphic_dark_xl;
                        break;
                    case 3:
                        style = IconStyle.vectorgraphic_light_xl;
                        break;
                    case 4:
                        style = IconStyle.themed;
                        break;
                }
                if (style != null) {
                    // Icon
                    Drawable iconDrawable = iconResolver.getWeatherIcon(Integer.parseInt(condIDStr), style);
                    iconDrawable.setDither(true);
                    this.iconView.setImageDrawable(iconDrawable);
                } else {
                    this.iconView.setImageDrawable(null);
                }

                this.cityView.setText(cityLabel);
                this.cityView.setTypeface(null, Typeface.BOLD);
                this.conditionView.setText(conditionName);
                // For example, a high of 24 and a low of 15 in Celsius show as 24°c / 15°c, with
                // each c small and raised.
                this.hiLoView.setText(Html.fromHtml(highTempC + conditionSymbol + " / " + lowTempC + conditionSymbol));
                this.tempView.setText(Html.fromHtml(currTempC + conditionSymbol));

                // Only this path sets the view visible; the unavailable paths leave visibility
                // unchanged.
                this.setVisibility(VISIBLE);
            } else {
                this.messageView.setText(unavailableText);
            }
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setBar(Object statusBar) {
        this.statusBar = statusBar;
    }
}
