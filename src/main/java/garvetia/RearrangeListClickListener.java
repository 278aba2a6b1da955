/*
 * Opens the settings package's RearrangeLISTEQS activity from a panel tap. It tries both keyguard
 * dismissal calls, collapses the status bar panels, and then starts the activity in a new task.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.XInit;

import static garvetia.bar.context;
import static garvetia.bar.phoneStatusBar;

final class RearrangeListClickListener implements View.OnClickListener {
    public void onClick(View view) {

        Intent intents = new Intent(Intent.ACTION_MAIN);
        intents.setComponent(new ComponentName("torvevan.xtended.settings",
                "torvevan.xtended.settings.Activities.RearrangeLISTEQS"));
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Each dismissal call has its own try, so a class or method missing on this platform
        // release does not stop the other call or the launch.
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

        // Collapse comes before startActivity. A failure in either call reaches the caller,
        // because neither is caught.
        XposedHelpers.callMethod(phoneStatusBar, "animateCollapsePanels");
        context.startActivity(intents);
    }
}
