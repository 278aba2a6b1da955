/*
 * Draws a thin full-width battery bar: a coloured container whose width is the battery percentage
 * of the screen width, followed on its right by a fill view covering the rest, which is shown and
 * swept by a scale animation while charging. BatteryReceiver2 pushes status and level in through
 * the static setters and then calls updateBar, which recomputes colour, sizes and animation state
 * from the settings preferences. The receiver is registered on attach and unregistered on detach.
 * The child views must exist before updateBar, start or stop run.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import torvevan.xtended.settings.Prefs;

/**
 * Implements Animatable so start, stop and isRunning drive the charging sweep; isRunning reports
 * the animating flag, which only start sets and only stop clears.
 */
public class BatteryBarView extends RelativeLayout implements Animatable {
    private RelativeLayout barContainer;
    /**
     * Raw battery status from the last battery broadcast; 2 and 5 are the values treated as
     * charging or full when picking colour and animation.
     */
    private int chargeStatus;
    private View backgroundView;
    private RelativeLayout barView;
    private int barHeight;
    private int screenWidth;
    private int animationMode = 0;
    private int pulseEnabled = 0;
    /**
     * Used directly as a percentage in the width math; starts at 1 until the first broadcast
     * arrives.
     */
    private int batteryLevel = 1;
    private Boolean animating = false;
    private Context context;
    /**
     * Stops the receiver from being registered twice, and decides whether an attach sizes and adds
     * the children.
     */
    private boolean receiverRegistered;
    private final BroadcastReceiver batteryReceiver;

    public BatteryBarView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        batteryReceiver = new BatteryReceiver2(this);
        this.context = context;
    }

    final void updateBar() {
        // Calling stop first hides the fill view and clears animating, so when charging the branch
        // at the end always calls start again and the sweep restarts from empty on every update.
        stop();
        boolean auto = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_battery_miuibar_auto_colour", false);
        int color;
        if (!auto) {
            color = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_static_colour", -1);
        } else if (chargeStatus == 2 || chargeStatus == 5) {
            color = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_charge_colour", CompatHelper.getColor2(context, android.R.color.holo_green_dark));
        } else {
            // Thresholds come from system settings, defaulting to 15 and 40; with those defaults a
            // level of 30 fails the low test and passes the medium one, so it gets the medium
            // colour.
            int low_cut = Settings.System.getInt(getContext().getContentResolver(), "battery_bar_low_cut", 15);
            int med_cut = Settings.System.getInt(getContext().getContentResolver(), "battery_bar_high_cut", 40);

            if (batteryLevel < low_cut) {
                color = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_low_colour", CompatHelper.getColor2(context, android.R.color.holo_red_light));
            } else if (batteryLevel < med_cut) {
                color = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_medium_colour", CompatHelper.getColor2(context, android.R.color.holo_orange_light));
            } else {
                color = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_regular_colour", CompatHelper.getColor2(context, android.R.color.holo_green_light));
            }
        }

        // Bar thickness in pixels straight from the preference, default 1; it replaces the zero
        // barHeight used at first attach.
        int height = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_height", 1);

        ViewGroup.LayoutParams barContainerParams = this.barContainer.getLayoutParams();
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        barHeight = height;
        // Multiplying before dividing keeps small levels nonzero; integer division truncates, so
        // at 37% on a 1080 px screen 39960 / 100 gives 399 px.
        barContainerParams.width = (batteryLevel * screenWidth / 100);
        barContainerParams.height = barHeight;

        this.barContainer.setLayoutParams(barContainerParams);
        this.barContainer.setBackgroundColor(color);

        ViewGroup.LayoutParams barViewParams = this.barView.getLayoutParams();
        Boolean fill = true;

        if (fill == true) {
            LayoutParams params = new LayoutParams(barViewParams);
            params.height = barHeight;
            // The fill view takes the rest of the row, 1080 - 399 = 681 px in the same example, so
            // the two children together span the screen.
            params.width = (screenWidth - (batteryLevel * screenWidth / 100));
            Log.d("battbar", String.valueOf(barContainer.getId()));
            // The anchor is the id assigned from hashCode during attach.
            params.addRule(RIGHT_OF, barContainer.getId());
            this.barView.setLayoutParams(params);
            backgroundView.setBackgroundColor(color);
        } else if (fill == false) {
            LayoutParams params = new LayoutParams(barViewParams);
            params.height = barHeight;
            params.width = 5;
            params.addRule(ALIGN_LEFT);
            this.barView.setLayoutParams(params);
            backgroundView.setBackgroundColor(0xafffffff);
        }

        // Status 2 or 5 runs the sweep; any other status leaves the fill view hidden.
        if (chargeStatus == 2 || chargeStatus == 5) {
            if (!animating) {
                start();
            }
        } else {
            if (animating) stop();
        }
    }

    static void setChargeStatus(BatteryBarView bar, int status) {
        bar.chargeStatus = status;
    }

    static void setBatteryLevel(BatteryBarView bar, int level) {
        bar.batteryLevel = level;
    }

    public boolean isRunning() {
        return animating;
    }

    /**
     * The child views are rebuilt on every attach, but they are added only when the receiver was
     * not yet registered, in place of those from an earlier attach.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        barContainer = new RelativeLayout(context);
        backgroundView = new View(context);
        barView = new RelativeLayout(context);

        if (!receiverRegistered) {
            receiverRegistered = true;
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

            IntentFilter bf = new IntentFilter();
            bf.addAction("android.intent.action.BATTERY_CHANGED");
            bf.addAction("xtended.intent.action.STATUSBAR");
            // Delivery runs on this view's handler, so onReceive can touch the views directly; the
            // battery action is sticky, so the current state normally arrives right after
            // registering.
            getContext().registerReceiver(batteryReceiver, bf, null, getHandler());

            // -1 is MATCH_PARENT, so the coloured child fills whatever size updateBar gives the
            // fill view.
            backgroundView.setLayoutParams(new LayoutParams(-1, -1));
            backgroundView.setBackgroundColor(getBatteryColour());

            LayoutParams fillParams = new LayoutParams(screenWidth, -1);
            // barHeight is still 0 on the first attach; the updateBar call at the end replaces
            // both sizes with values from the preferences.
            LayoutParams layoutparam = new LayoutParams(batteryLevel * screenWidth / 100, barHeight);
            barView.setLayoutParams(fillParams);
            barContainer.setLayoutParams(layoutparam);
            barContainer.setBackgroundColor(getBatteryColour());
            barContainer.setId(barContainer.hashCode());
            barView.setId(barView.hashCode());
            barView.addView(backgroundView);
            // Clearing first keeps only the two freshly built children and drops any left from an
            // earlier attach.
            removeAllViews();
            addView(barContainer);
            addView(barView);
            // The fill view stays hidden until start makes it visible.
            barView.setVisibility(View.GONE);
            updateBar();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Sizes are recomputed because the screen width changes with orientation.
        updateBar();
        super.onConfigurationChanged(newConfig);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            getContext().unregisterReceiver(batteryReceiver);
            // Resetting the flag lets the next attach register again and add its rebuilt children.
            receiverRegistered = false;
        }
    }

    public void start() {
        // With the animation preference off nothing happens, so animating stays false and the fill
        // view stays hidden.
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_battery_miuibar_anim", false)) {
            animating = true;
            animationMode = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_mode", 0);
            pulseEnabled = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_pulse", 0);

            // Scales x from 0 to 1 with y fixed; with the default pivot at the left edge the fill
            // grows rightward over 2500 ms.
            Animation scale = new ScaleAnimation(0, 1, 1, 1);
            scale.setDuration(2500);

            // Modes 1 to 3 pick accelerate-decelerate, accelerate or decelerate easing; any other
            // value, including the default 0, is linear.
            if (animationMode == 1) {
                scale.setInterpolator(new AccelerateDecelerateInterpolator());
            } else if (animationMode == 2) {
                scale.setInterpolator(new AccelerateInterpolator());
            } else if (animationMode == 3) {
                scale.setInterpolator(new DecelerateInterpolator());
            } else {
                scale.setInterpolator(new LinearInterpolator());
            }

            // Pulse value 1 makes every other cycle play backwards, so the fill grows and then
            // shrinks; otherwise each cycle restarts from empty.
            if (pulseEnabled == 1) {
                scale.setRepeatMode(Animation.REVERSE);
            }

            Log.d("battbar", "start anim");

            scale.setRepeatCount(Animation.INFINITE);
            barView.setVisibility(View.VISIBLE);
            barView.startAnimation(scale);
        }
    }

    public void stop() {
        animating = false;
        barView.clearAnimation();
        Log.d("battbar", "stop anim");
        barView.setVisibility(View.GONE);
    }


    /**
     * Same colour choice as the start of updateBar, returned boxed; attach uses it to colour the
     * children before updateBar runs.
     */
    private Integer getBatteryColour() {
        int color;
        boolean auto = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_battery_miuibar_auto_colour", false);
        if (!auto) { // static color seleted
            color = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_static_colour", -1);
        } else { // auto selected (use 3 colours, start/med/low)
            if (chargeStatus == 2 || chargeStatus == 5) { //charging or full?
                color = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_charge_colour", CompatHelper.getColor2(context, android.R.color.holo_green_dark));
            } else { // not charging
                int cut_low = Settings.System.getInt(getContext().getContentResolver(), "battery_bar_low_cut", 15);
                int cut_med = Settings.System.getInt(getContext().getContentResolver(), "battery_bar_high_cut", 40);

                if (batteryLevel < cut_low) {
                    color = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_low_colour", CompatHelper.getColor2(context, android.R.color.holo_red_light));
                } else if (batteryLevel < cut_med) {
                    color = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_medium_colour", CompatHelper.getColor2(context, android.R.color.holo_orange_light));
                } else {
                    color = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_miuibar_regular_colour", CompatHelper.getColor2(context, android.R.color.holo_green_light));
                }
            }
        }
        return Integer.valueOf(color);
    }
}
