/*
 * Opens quick settings when, after the hooked touch handler runs, a single finger lands near the
 * right edge of the screen and the right-pull setting is on. Up to API 19, it calls
 * flipToSettings. Later versions get the two-finger expansion flags and a panel height update, but
 * only when mTwoFingerQsExpandPossible is already true.
 */
package garvetia;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class StatusBarEdgeSwipeHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {

        boolean mEdgeSwipePossible = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_rightpull", false);

        if (mEdgeSwipePossible) {
            MotionEvent event = (MotionEvent) param.args[0];

            Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
            float fWidth  = context.getResources().getDisplayMetrics().widthPixels;

            // Only the first finger down counts; a touch with more pointers or any other action is
            // ignored.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                int pointerIndex = event.getActionIndex();

                float xPos = event.getX(pointerIndex);
                // a single finger going down within 150px of the right edge opens quick settings
                if (xPos > fWidth-150) {
                    if (Build.VERSION.SDK_INT <= 19) {
                        XposedHelpers.callMethod(param.thisObject, "flipToSettings");
                    } else {
                        boolean mTwoFingerQsExpandPossible = XposedHelpers.getBooleanField(param.thisObject, "mTwoFingerQsExpandPossible");
                        if (mTwoFingerQsExpandPossible) {
                            // Each flag is set in its own try, so a missing field does not stop
                            // the other flag or the calls below. The flags are set before
                            // requestPanelHeightUpdate, so that update runs with them already in
                            // place.
                            try { XposedHelpers.setBooleanField(param.thisObject, "mTwoFingerQsExpand", true);} catch (Throwable t) { }
                            try { XposedHelpers.setBooleanField(param.thisObject, "mQsExpandImmediate", true);} catch (Throwable t) { }
                            XposedHelpers.callMethod(param.thisObject, "requestPanelHeightUpdate");
                            XposedHelpers.callMethod(param.thisObject, "setListening", true);
                        }
                    }
                }
            }
        }
    }
}
