/*
 * Base class shared by the list quick settings tiles. It borrows its widgets from the static
 * PreferenceView fields and styles the title and summary from the module preferences. It also
 * gives subclasses helpers that load module drawables and strings, enable or disable the row, and
 * launch activities from the panel. Collapsing the panel works only after setStatusBar has
 * supplied the status bar object.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XModuleResources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.XInit;

import garvetia.DividerView;
import garvetia.DrawableHelper2;
import garvetia.SwitchWidget;

class QsTile {
    private Object statusBar = null;
    private boolean active = true;
    private boolean enabled = true;
    LinearLayout root;
    ImageView icon;
    TextView title;
    TextView summary;
    SwitchWidget toggle;
    SeekBar seekBar;
    DividerView divider;


    /**
     * Copies whatever PreferenceView holds at the moment of construction, so PreferenceView must
     * already point at this row's widgets. The view must be a LinearLayout, or the cast throws.
     */
    QsTile(Context ctx, View view) {
        this.toggle = PreferenceView.toggle;
        this.root = (LinearLayout) view;
        this.icon = PreferenceView.icon;
        this.title = PreferenceView.title;
        this.summary = PreferenceView.summary;
        this.seekBar = PreferenceView.seekBar;
        this.divider = PreferenceView.divider;

        // Fallback summary colour: gray below API 21 and light gray on newer platforms.
        int color_dark = Build.VERSION.SDK_INT < 21 ? Color.GRAY : Color.LTGRAY;

        // A missing title colour preference reads as -1, which is opaque white as an ARGB int. A
        // missing typeface style reads as 0, the normal style.
        this.title.setTextColor(torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_listqs_title", -1));
        this.title.setTypeface(this.title.getTypeface(),
                torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_listqs_title_typeface", 0));
        this.summary.setTextColor(torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_listqs_summary", color_dark));
        this.summary.setTypeface(this.summary.getTypeface(),
                torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_listqs_summary_typeface", 0));
    }


    /**
     * Two independent attempts, each in its own try block. If a class or method is missing on one
     * platform version, the other attempt still runs, and every failure is silently ignored.
     */
    private void dismissKeyguard() {
        try {
            Class<?> amn = XposedHelpers.findClass("android.app.ActivityManagerNative", XInit.hostClassLoader);
            Object am = XposedHelpers.callStaticMethod(amn, "getDefault");
            XposedHelpers.callMethod(am, "dismissKeyguardOnNextActivity");
        } catch (Throwable e) {
        }
        try {
            Class<?> wmg = XposedHelpers.findClass("android.view.WindowManagerGlobal", XInit.hostClassLoader);
            Object windowManagerService = XposedHelpers.callStaticMethod(wmg, "getWindowManagerService");
            XposedHelpers.callMethod(windowManagerService, "dismissKeyguard");
        } catch (Throwable e) {
        }
    }

    /**
     * Builds a fresh module Resources object on each call. Returns null if the resource is missing
     * or a null pointer occurs, so callers may pass null to setImageDrawable.
     */
    Drawable loadDrawable(int resId) {
        Drawable d = null;
        try {
            Resources res = XModuleResources.createInstance(XInit.modulePath, null);
            d = DrawableHelper2.loadDrawable(res, resId, null);
        } catch (Resources.NotFoundException e) {
        } catch (NullPointerException e) {
        }
        return d;
    }

    public void onStart() {
    }

    /**
     * Always dismisses the keyguard and collapses the panel before starting the activity.
     */
    void launchActivity(Context ctx, Intent i) {
        dismissKeyguard();
        collapsePanels();

        // The context is not necessarily an Activity, and starting an activity from any other
        // context requires FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Only ActivityNotFoundException becomes a toast; any other exception from
            // startActivity propagates to the caller.
            ctx.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, "Unable to start activity", Toast.LENGTH_SHORT).show();
        }
    }

    public void setStatusBar(Object sb) {
        this.statusBar = sb;
    }

    /**
     * Returns null on any exception, including a missing string, so callers' setText calls then
     * show empty text.
     */
    String getResourceString(int resId) {

        String s = null;

        try {
            Resources res = XModuleResources.createInstance(XInit.modulePath, null);
            s = res.getString(resId);
        } catch (Exception e) {
        }

        return s;
    }

    public void onStop() {
    }

    /**
     * Acts only when the state actually changes, and tolerates rows that have no root or no
     * switch.
     */
    void setEnabled(boolean b) {
        if (this.enabled != b) {
            this.enabled = b;

            if (this.root != null) {
                this.root.setEnabled(b);
            }
            if (this.toggle != null) {
                this.toggle.setEnabled(b);
            }
        }
    }

    /**
     * Does nothing until setStatusBar has been called with a non-null object.
     */
    void collapsePanels() {
        if (this.statusBar != null) {
            XposedHelpers.callMethod(this.statusBar, "animateCollapsePanels");
        }
    }
}
