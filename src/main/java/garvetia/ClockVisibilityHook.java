/*
 * After a hooked widget method runs, this sets the lock-screen date, separator, digital clock and
 * AM/PM views inside the widget's RemoteViews to visible, then hides the ones named in the user's
 * datetime option. The Context comes from the hooked object's mContext field, or stays the one
 * ContextCaptureHook stored in LockScreenHooks.appContext when that field can't be read. View ids
 * are looked up by name in the hooked package, and the option string is read from the module's
 * shared preferences. Nothing changes when the option is empty or no RemoteViews field is found.
 */
package garvetia;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import torvevan.xtended.settings.Prefs;

final class ClockVisibilityHook extends XC_MethodHook {
    /**
     * Kept so view ids are resolved against the hooked app's package name, not the module's.
     */
    final LoadPackageParam packageParam;

    ClockVisibilityHook(LoadPackageParam lp) {
        packageParam = lp;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        Context ctx = LockScreenHooks.appContext;
        try {
            // A failed read keeps the captured appContext, but a field that reads null makes the
            // method return below.
            ctx = (Context)XposedHelpers.getObjectField(param.thisObject, "mContext");
        } catch (Throwable t) {}

        if (ctx == null) return;

        SharedPreferences prefs = Prefs.getSettingsXposedPrefs();
        String OptionsDtLockScreen = prefs.getString("torvevan_settings_lockscreen_datetime", "");
        // getIdentifier returns 0 for a name the package lacks.
        int ClockVisibility = ctx.getResources().getIdentifier("week_date", "id", packageParam.packageName);
        int SplitVisibility = ctx.getResources().getIdentifier("separtrix", "id", packageParam.packageName);
        int DigitalVisibility = ctx.getResources().getIdentifier("digital_clock", "id", packageParam.packageName);
        int AMPMVisibility = ctx.getResources().getIdentifier("ampm", "id", packageParam.packageName);
        // An empty string means no option was chosen, so stock visibilities are left alone. The id
        // lookups above still run first.
        if (OptionsDtLockScreen.isEmpty()) return;
        // Both field names are tried; the later one wins when both exist
        RemoteViews remoteViews = null;
        try {
            remoteViews = (RemoteViews)XposedHelpers.getObjectField(param.thisObject, "mRemoteViews");
        } catch (Throwable t) {}
        try {
            remoteViews = (RemoteViews)XposedHelpers.getObjectField(param.thisObject, "c");
        } catch (Throwable t) {}
        if (remoteViews != null) {
            // Every view is reset to VISIBLE first, so an option removed since the last call shows
            // its view again.
            remoteViews.setViewVisibility(ClockVisibility, View.VISIBLE);
            remoteViews.setViewVisibility(SplitVisibility, View.VISIBLE);
            remoteViews.setViewVisibility(DigitalVisibility, View.VISIBLE);
            remoteViews.setViewVisibility(AMPMVisibility, View.VISIBLE);

            // These are substring checks. For example, a value containing both "date" and "ampm"
            // hides week_date, separtrix and ampm, while the digital clock stays visible.
            if (OptionsDtLockScreen.contains("date")) {
                remoteViews.setViewVisibility(ClockVisibility, View.GONE);
                remoteViews.setViewVisibility(SplitVisibility, View.GONE);
            }
            if (OptionsDtLockScreen.contains("time")) remoteViews.setViewVisibility(DigitalVisibility, View.GONE);
            if (OptionsDtLockScreen.contains("ampm")) remoteViews.setViewVisibility(AMPMVisibility, View.GONE);
        }
    }
}
