/*
 * Click handler that opens the tile rearranging activity of the settings app. It tries to dismiss
 * the keyguard through two platform routes, collapses the status bar panels, and then starts the
 * activity in a new task.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.XInit;

class RearrangeTileClickListener2 implements View.OnClickListener {

    final QsHeaderHook panel;
    final Context context;

    RearrangeTileClickListener2(QsHeaderHook item, Context context) {
        this.panel = item; this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("torvevan.xtended.settings",
                "torvevan.xtended.settings.Activities.RearrangeTile"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each dismissal attempt is wrapped separately because the class or method may not exist
        // on a given platform version, and any failure is ignored.
        try {
            Class<?> activityManagerNative = XposedHelpers.findClass(
                    "android.app.ActivityManagerNative", XInit.hostClassLoader);
            Object am = XposedHelpers.callStaticMethod(activityManagerNative, "getDefault");
            XposedHelpers.callMethod(am, "dismissKeyguardOnNextActivity");
        } catch (Throwable t) { }
        try {
            Class<?> windowManagerGlobal = XposedHelpers.findClass(
                    "android.view.WindowManagerGlobal", XInit.hostClassLoader);
            Object windowManagerService = XposedHelpers.callStaticMethod(windowManagerGlobal,
                    "getWindowManagerService");
            XposedHelpers.callMethod(windowManagerService, "dismissKeyguard");
        } catch (Throwable t) { }
        // The collapse comes before the start and is not wrapped, so if it throws the activity is
        // not started.
        XposedHelpers.callMethod(bar.phoneStatusBar, "animateCollapsePanels");
        context.startActivity(intent);
    }

}
