/*
 * Recolours, animates and optionally hides the battery percentage labels after the hooked receiver
 * handles a battery-changed broadcast. The broadcast's level and status pick a colour from
 * settings. Index 0 of the label list is handled with the status bar keys and, on API 21 and
 * later, index 1 is handled with the locked keys. The two static flags persist across broadcasts
 * and are shared by all instances, so a label this hook hid is still processed and can be shown
 * again.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;

import torvevan.xtended.settings.Prefs;

final class BatteryTextColorHook extends XC_MethodHook {
    // Set while this hook keeps a label hidden, so it is shown again once its hide setting is off.
    private static boolean statusLabelHidden;
    private static boolean lockedLabelHidden;

    protected void afterHookedMethod(MethodHookParam methodHookParam) {
        // args[0] is the receiving context and args[1] is the broadcast intent; any other action
        // passes through untouched.
        String action = ((Intent) methodHookParam.args[1]).getAction();
        if (action.equals("android.intent.action.BATTERY_CHANGED")) {
            ArrayList labelViewList = null;
            Context context = (Context) methodHookParam.args[0];
            if (context != null) {
                // The list field has different names across system builds. Each lookup runs in its
                // own try, and when more than one field exists the last one found wins. If none
                // exists the list stays null and nothing is changed.
                try {
                    labelViewList = (ArrayList) XposedHelpers.getObjectField(methodHookParam.thisObject, "mLabelViewList");
                } catch (Throwable th) {
                }
                try {
                    labelViewList = (ArrayList) XposedHelpers.getObjectField(methodHookParam.thisObject, "mLabelViews");
                } catch (Throwable th) {
                }
                try {
                    labelViewList = (ArrayList) XposedHelpers.getObjectField(methodHookParam.thisObject, "mLabelList");
                } catch (Throwable th) {
                }
                if (labelViewList != null) {
                    // Missing extras default to 0, which reads as a low level and a non-charging
                    // status.
                    int level = ((Intent) methodHookParam.args[1]).getIntExtra("level", 0);
                    int status = ((Intent) methodHookParam.args[1]).getIntExtra("status", 0);
                    // Index 0 is treated as the status bar label, so the list must hold it, and on
                    // API 21 and later it must also hold index 1.
                    TextView textView = (TextView) labelViewList.get(0);
                    if (textView != null) {
                        // Any running pulse is cleared first, so each broadcast starts from a
                        // still label and the pulse stops once charging ends or the level reaches
                        // 100.
                        textView.clearAnimation();
                        // A hidden label is left as it is unless this hook hid it.
                        if (textView.getVisibility() == View.VISIBLE || statusLabelHidden) {
                            // The fixed colour is used unless auto colour is on; its default of -1
                            // is opaque white.
                            int textColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_text_colour", -1);
                            // status 2 is charging, 5 is full
                            boolean charging = status == 2 || status == 5;
                            if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_battery_text_auto_colour", false)) {
                                // The bands are below 15 low, 15 to 39 medium, and 40 and up
                                // regular, each defaulting to a holo colour resolved by
                                // CompatHelper.getColor2. Charging then overrides the band: level
                                // 30 gives the medium colour when unplugged and the charge colour
                                // while charging.
                                if (level < 15) {
                                    textColor = Prefs.getSettingsXposedPrefs()
                                            .getInt("torvevan_settings_statusbar_battery_text_low_colour",
                                                    CompatHelper.getColor2(context, android.R.color.holo_red_light));
                                } else if (level < 40) {
                                    textColor = Prefs.getSettingsXposedPrefs()
                                            .getInt("torvevan_settings_statusbar_battery_text_medium_colour",
                                                    CompatHelper.getColor2(context, android.R.color.holo_orange_light));
                                } else {
                                    textColor = Prefs.getSettingsXposedPrefs()
                                            .getInt("torvevan_settings_statusbar_battery_text_regular_colour",
                                                    CompatHelper.getColor2(context, android.R.color.holo_green_light));
                                }
                                if (charging) {
                                    textColor = Prefs.getSettingsXposedPrefs()
                                            .getInt("torvevan_settings_statusbar_battery_text_charge_colour",
                                                    CompatHelper.getColor2(context, android.R.color.holo_green_dark));
                                }
                            }
                            // Pulses only while charging below 100 and with the animation setting
                            // on.
                            if (level < 100 && charging && Prefs.getSettingsXposedPrefs()
                                    .getBoolean("torvevan_settings_statusbar_battery_text_charge_anim", false)) {
                                // Scales between full size and 60% about the centre, giving a
                                // one-second pulse each way.
                                Animation animation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                animation.setDuration(1000);
                                animation.setRepeatCount(Animation.INFINITE);
                                animation.setRepeatMode(Animation.REVERSE);
                                textView.startAnimation(animation);
                            }
                            // The colour is set even when the label is about to be hidden, so it
                            // is already correct when shown again.
                            textView.setTextColor(textColor);
                            // Hiding is only applied on API 21 and later. Below that, the label's
                            // visibility is not touched and the flag keeps its old value.
                            if (Build.VERSION.SDK_INT >= 21) {
                                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_battery_text_specific_hide", false)) {
                                    textView.setVisibility(View.GONE);
                                    statusLabelHidden = true;
                                } else {
                                    textView.setVisibility(View.VISIBLE);
                                    statusLabelHidden = false;
                                }
                            }
                        }
                    }
                    // The locked label at index 1 is only read on API 21 and later. It follows the
                    // same steps as the status bar label, with its own keys and its own hide flag.
                    if (Build.VERSION.SDK_INT >= 21) {
                        TextView lockedTextView = (TextView) labelViewList.get(1);
                        if (lockedTextView != null) {
                            lockedTextView.clearAnimation();
                            // Same rule as for the status bar label: a label hidden by something
                            // else is skipped.
                            if (lockedTextView.getVisibility() == View.VISIBLE || lockedLabelHidden) {
                                int lockedTextColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_battery_text_locked_colour", -1);
                                boolean charging = status == 2 || status == 5;
                                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_battery_text_locked_auto_colour", false)) {
                                    // Same level bands and charging override as the status bar
                                    // label, read from the locked keys.
                                    if (level < 15) {
                                        lockedTextColor = Prefs.getSettingsXposedPrefs()
                                                .getInt("torvevan_settings_statusbar_battery_text_locked_low_colour",
                                                        CompatHelper.getColor2(context, android.R.color.holo_red_light));
                                    } else if (level < 40) {
                                        lockedTextColor = Prefs.getSettingsXposedPrefs()
                                                .getInt("torvevan_settings_statusbar_battery_text_locked_medium_colour",
                                                        CompatHelper.getColor2(context, android.R.color.holo_orange_light));
                                    } else {
                                        lockedTextColor = Prefs.getSettingsXposedPrefs()
                                                .getInt("torvevan_settings_statusbar_battery_text_locked_regular_colour",
                                                        CompatHelper.getColor2(context, android.R.color.holo_green_light));
                                    }
                                    if (charging) {
                                        lockedTextColor = Prefs.getSettingsXposedPrefs()
                                                .getInt("torvevan_settings_statusbar_battery_text_locked_charge_colour",
                                                        CompatHelper.getColor2(context, android.R.color.holo_green_dark));
                                    }
                                }
                                if (level < 100 && charging && Prefs.getSettingsXposedPrefs()
                                        .getBoolean("torvevan_settings_statusbar_battery_text_locked_charge_anim", false)) {
                                    Animation animation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    animation.setDuration(1000);
                                    animation.setRepeatCount(Animation.INFINITE);
                                    animation.setRepeatMode(Animation.REVERSE);
                                    lockedTextView.startAnimation(animation);
                                }
                                lockedTextView.setTextColor(lockedTextColor);
                                // Hides or shows the locked label on every processed broadcast and
                                // records which, so the visibility check above lets a label hidden
                                // here back in.
                                if (Prefs.getSettingsXposedPrefs()
                                        .getBoolean("torvevan_settings_statusbar_battery_text_locked_specific_hide", false)) {
                                    lockedTextView.setVisibility(View.GONE);
                                    lockedLabelHidden = true;
                                } else {
                                    lockedTextView.setVisibility(View.VISIBLE);
                                    lockedLabelHidden = false;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
