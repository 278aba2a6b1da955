/*
 * Opens the quick settings reorder activity of the host from a panel tap. It first tries both
 * keyguard dismissal calls, then collapses the panels, then starts the activity in a new task. The
 * activity class is looked up under two packages; if both resolve the second wins.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.XInit;

import static garvetia.bar.context;
import static garvetia.bar.phoneStatusBar;
import static garvetia.bar.systemUiClassLoader;

final class QuickSettingReorderClickListener implements View.OnClickListener {
    public void onClick(View view) {

        Intent intents = new Intent();

        try {
            intents.setClass(context, XposedHelpers.findClass(
                    "com.android.systemui.qs.tiles.QuickSettingReorderActivity",
                    systemUiClassLoader));
        } catch (Throwable t) {
        }
        // Runs after the first lookup, so when both classes load this one replaces the earlier
        // component.
        try {
            intents.setClass(context, XposedHelpers.findClass(
                    "com.android.systemui.statusbar.quicksetting.QuickSettingReorderActivity",
                    systemUiClassLoader));
        } catch (Throwable t) {
        }

        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {

            Object am = XposedHelpers.callStaticMethod(
                    XposedHelpers.findClass("android.app.ActivityManagerNative", XInit.hostClassLoader),
                    "getDefault");
            XposedHelpers.callMethod(am, "dismissKeyguardOnNextActivity");

        } catch (Throwable t) {
        }

        try {

            Object wm = XposedHelpers.callStaticMethod(
                    XposedHelpers.findClass("android.view.WindowManagerGlobal", XInit.hostClassLoader),
                    "getWindowManagerService");
            XposedHelpers.callMethod(wm, "dismissKeyguard");

        } catch (Throwable t) {
        }

        // Collapse happens before the launch. If neither class resolved, the intent names no
        // target and startActivity throws to the caller, since neither call is caught.
        XposedHelpers.callMethod(phoneStatusBar, "animateCollapsePanels");
        context.startActivity(intents);
    }
}
