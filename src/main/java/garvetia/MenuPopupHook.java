/*
 * After the launcher activity's key handling, replaces the menu key with a custom popup. When key
 * code 82 (KEYCODE_MENU) went unhandled, it builds a PopupWindow around a SenseMenuAdapter list
 * and posts MenuPopupToggleTask to show it. Any other key dismisses a popup that is showing. The
 * popup lives in LauncherHooks.menuPopup, so the key listener and the toggle task reach the same
 * window.
 */
package garvetia;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class MenuPopupHook extends XC_MethodHook {
    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        if (((Integer)param.args[0]).intValue() == 82) {
            // Acts only when the original handler returned false; a menu press the launcher
            // consumed is left alone.
            if (!((Boolean)param.getResult()).booleanValue()) {
                Activity home = (Activity)param.thisObject;
                ViewGroup workspace = (ViewGroup)XposedHelpers.getObjectField(param.thisObject, "m_workspace");
                LauncherHooks.menuPopup = new PopupWindow((Context)home);
                // Example: a 1080-pixel-wide portrait screen gives a 756-pixel popup, while
                // landscape uses half the width.
                float widthFraction = AppUtils.isLandscape((Context)home) ? 0.5f : 0.7f;
                LauncherHooks.menuPopup.setWidth((int)(widthFraction * home.getResources().getDisplayMetrics().widthPixels));
                // -2 is WRAP_CONTENT, so the height follows the list's content.
                LauncherHooks.menuPopup.setHeight(-2);
                LauncherHooks.menuPopup.setTouchable(true);
                // Focusable lets the list receive key events, which MenuKeyDismissListener depends
                // on.
                LauncherHooks.menuPopup.setFocusable(true);
                LauncherHooks.menuPopup.setOutsideTouchable(true);
                SenseMenuAdapter menuAdapter = new SenseMenuAdapter(home, LauncherHooks.menuPopup);
                ListView listView = new ListView(home);
                listView.setAdapter(menuAdapter);
                LauncherHooks.menuPopup.setContentView(listView);
                if (LauncherHooks.backgroundHandler == null) {
                    LauncherHooks.backgroundHandler = new Handler(home.getMainLooper());
                }
                // A new toggle task each time, anchored to this activity's workspace.
                LauncherHooks.backgroundRunnable = new MenuPopupToggleTask(this, workspace);
                // Clearing earlier callbacks leaves only this task queued, so quick repeat presses
                // do not stack toggles.
                LauncherHooks.backgroundHandler.removeCallbacksAndMessages(null);
                LauncherHooks.backgroundHandler.postDelayed(LauncherHooks.backgroundRunnable, 200L);
                XposedHelpers.callMethod(workspace, "exitWidgetResizeMode", new Object[0]);
                // The listener closes the popup on the next key press while the list has focus.
                listView.setOnKeyListener(new MenuKeyDismissListener(this));
                int menuColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_menu_colour", -16777216);
                LauncherHooks.menuPopup.setBackgroundDrawable(new ColorDrawable(menuColour));
            }
        } else if (LauncherHooks.menuPopup != null && LauncherHooks.menuPopup.isShowing()) {
            LauncherHooks.menuPopup.dismiss();
            LauncherHooks.menuPopup = null;
        }
    }
}
