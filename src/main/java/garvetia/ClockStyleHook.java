/*
 * Restyles clock text views after the hooked method runs on them. The status bar clock and the
 * lock screen clock each get AM/PM style, colour, typeface and optional seconds from separate
 * settings. Which clock a view is comes from resource ids looked up by name in the loaded package.
 * With seconds on, a ticker shared through SystemUiHooks is posted on the view, and it calls
 * updateClock just under a second later.
 */
package garvetia;

import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;

final class ClockStyleHook extends XC_MethodHook {
    /**
     * Supplies the package name used to resolve the clock, header and keyguard ids.
     */
    final XC_LoadPackage.LoadPackageParam loadParam;

    ClockStyleHook(XC_LoadPackage.LoadPackageParam loadParam) {
        super();
        this.loadParam = loadParam;
    }

    protected void afterHookedMethod(MethodHookParam methodHookParam) {
        TextView textView = (TextView) methodHookParam.thisObject;
        ViewParent parent = textView.getParent();
        if (parent instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) parent;
            // Only a clock whose parent is a LinearLayout other than the header layout counts as
            // the status bar clock, so a clock placed in the header is left alone here.
            if (linearLayout.getId() != textView.getResources().getIdentifier("header", "id", this.loadParam.packageName) && textView.getId() == textView.getResources().getIdentifier("clock", "id", this.loadParam.packageName)) {
                int amPmStyle = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_clock_ampm", 1);
                // The AM/PM field is named differently between builds; whichever exists is set,
                // and a missing one is ignored.
                try {
                    XposedHelpers.setIntField(textView, "AM_PM_STYLE", amPmStyle);
                } catch (NoSuchFieldError e) {
                }
                try {
                    XposedHelpers.setIntField(textView, "mAmPmStyle", amPmStyle);
                } catch (NoSuchFieldError ignored) {
                }
                XposedHelpers.setObjectField(textView, "mClockFormatString", "");
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_clock_seconds", false)) {
                    textView.setText(SystemUiHooks.getClockWithSeconds(textView));
                    // The ticker is built once and keeps the first clock view it was created with,
                    // and later calls reuse it. Removing it before posting keeps at most one
                    // pending post of it on this view.
                    if (SystemUiHooks.pendingTask == null) {
                        SystemUiHooks.pendingTask = new SecondsClockTicker(this, textView);
                    }
                    textView.removeCallbacks(SystemUiHooks.pendingTask);
                    textView.postDelayed(SystemUiHooks.pendingTask, 999L);
                }
                textView.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_clock_colour", -1));
                // The setting is passed as a Typeface style constant, with 0 being normal.
                textView.setTypeface(null, Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_clock_typeface", 0));
            }
        }
        // Checked separately from the status bar case, and either of two id names marks the lock
        // screen clock.
        if (textView.getId() == textView.getResources().getIdentifier("clock_keyguard", "id", this.loadParam.packageName) || textView.getId() == textView.getResources().getIdentifier("keyguard_clock", "id", this.loadParam.packageName)) {
            int lockedAmPmStyle = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_clock_locked_ampm", 1);
            try {
                XposedHelpers.setIntField(textView, "AM_PM_STYLE", lockedAmPmStyle);
            } catch (NoSuchFieldError e) {
            }
            try {
                XposedHelpers.setIntField(textView, "mAmPmStyle", lockedAmPmStyle);
            } catch (NoSuchFieldError ignored) {
            }
            XposedHelpers.setObjectField(textView, "mClockFormatString", "");
            if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_clock_locked_seconds", false)) {
                textView.setText(SystemUiHooks.getClockWithSeconds(textView));
                // The lock screen clock uses its own shared ticker, so the two clocks do not
                // cancel each other's pending posts.
                if (SystemUiHooks.deferredTask == null) {
                    SystemUiHooks.deferredTask = new LockedSecondsClockTicker(this, textView);
                }
                textView.removeCallbacks(SystemUiHooks.deferredTask);
                textView.postDelayed(SystemUiHooks.deferredTask, 999L);
            }
            textView.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_clock_locked_colour", -1));
            textView.setTypeface(null, Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_clock_locked_typeface", 0));
        }
    }
}
