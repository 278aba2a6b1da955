/*
 * Before the hooked page change runs, when the hide-hotseat setting is on, handles the hotseat and
 * nav-bar background. On the feed page it posts a delayed HotseatHideTask to hide them; otherwise
 * it shows them again right away. It shares LauncherHooks.uiHandler and pendingRunnable with
 * HotseatHideAfterHook.
 */
package garvetia;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class HotseatHideBeforeHook extends XC_MethodHook {
    protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        Object launcher = XposedHelpers.getObjectField(param.thisObject, "m_launcher");
        // Stops here if the launcher, drag layer or hotseat is not yet set, so nothing is read
        // from null.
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
        // Created on first use, bound to the looper of the thread that runs this hook.
        if (LauncherHooks.uiHandler == null) {
            LauncherHooks.uiHandler = new Handler();
        }
        // Clearing the handler cancels any hide posted by an earlier page change, including one
        // from the after-hook.
        LauncherHooks.uiHandler.removeCallbacksAndMessages(null);
        if ((Boolean)XposedHelpers.callMethod(param.thisObject, "isFeedPage", new Object[0])) {
            // A new task each time, so it holds this page change's hotseat, nav bar and shown flag.
            LauncherHooks.pendingRunnable = new HotseatHideTask(this, hotseatshown, hotseat, NavBar);
            // The setting holds the delay in milliseconds; the default 0 still defers the task to
            // the message loop.
            LauncherHooks.uiHandler.postDelayed(LauncherHooks.pendingRunnable, Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_hide_hotseat_time", 0));
        } else {
            // A hidden hotseat is shown again, and one already shown is left as it is.
            if (!hotseatshown) {
                XposedHelpers.callMethod(hotseat, "show", true);
            }
            if (NavBar != null) {
                NavBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
