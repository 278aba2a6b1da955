/*
 * After the hooked page change, when the hide-hotseat setting is on, handles the hotseat and the
 * nav-bar background. On the feed page it schedules a HotseatHideAfterTask to hide them; on any
 * other page it shows them at once.
 */
package garvetia;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class HotseatHideAfterHook extends XC_MethodHook {
    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        Object launcher = XposedHelpers.getObjectField(param.thisObject, "m_launcher");
        // Each early return covers a launcher, drag layer or hotseat that is not set yet, so no
        // field is read from null.
        if (launcher == null) {
            return;
        }
        Object dragLayer = XposedHelpers.getObjectField(launcher, "m_dragLayer");
        Object hotseat = XposedHelpers.getObjectField(launcher, "m_hotseat");
        if (dragLayer == null || hotseat == null) {
            return;
        }
        if (!Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_hide_hotseat", false)) {
            return;
        }
        final ImageView NavBar = (ImageView)XposedHelpers.getObjectField(dragLayer, "m_NavBarExtraBg");
        final boolean hotseatshown = XposedHelpers.getBooleanField(hotseat, "m_bShown");
        // The shared handler is created on first use; new Handler() binds to the looper of the
        // calling thread.
        if (LauncherHooks.uiHandler == null) {
            LauncherHooks.uiHandler = new Handler();
        }
        // Dropping all pending tasks first means only the latest page change can hide the hotseat.
        LauncherHooks.uiHandler.removeCallbacksAndMessages(null);
        if ((Boolean)XposedHelpers.callMethod(param.thisObject, "isFeedPage", new Object[0])) {
            LauncherHooks.pendingRunnable = new HotseatHideAfterTask(this, hotseatshown, hotseat, NavBar);
            // The delay is in milliseconds and defaults to 0. Even then the task runs on a later
            // pass of the message loop, not inline.
            LauncherHooks.uiHandler.postDelayed(LauncherHooks.pendingRunnable, Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_hide_hotseat_time", 0));
        } else {
            // show is called only when the hotseat was hidden at this moment.
            if (!hotseatshown) {
                XposedHelpers.callMethod(hotseat, "show", true);
            }
            if (NavBar != null) {
                NavBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
