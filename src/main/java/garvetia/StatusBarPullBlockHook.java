/*
 * Runs before each status bar touch event is handled, with args[0] as the MotionEvent. It blocks
 * pulling the panel down on the lock screen when the pull-block preference is on. It also feeds
 * the event to a double-tap detector backed by DoubleTapGestureListener.
 */
package garvetia;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class StatusBarPullBlockHook extends XC_MethodHook {
    /**
     * Created on the first event and kept for the life of this hook instance, so its listener
     * holds that first event's param.
     */
    private GestureDetector gestureDetector;

    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        final Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
        final KeyguardManager mKeyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager.inKeyguardRestrictedInputMode() == true &&
                Prefs.getSettingsXposedPrefs()
                        .getBoolean("torvevan_settings_statusbar_pullblock", false)) {
            // Up to API 19 the original handler is skipped and reports the touch as consumed;
            // later versions set the handler's mBlockTouches flag instead.
            if (Build.VERSION.SDK_INT <= 19) {
                param.setResult(true);
            } else {
                XposedHelpers.setBooleanField(param.thisObject, "mBlockTouches", true);
            }
        }
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context,
                    new DoubleTapGestureListener(this, context, param));
        }
        final TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Double taps are not detected while a call is off-hook, and blocked events are still
        // passed to the detector.
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
            gestureDetector.onTouchEvent((MotionEvent) param.args[0]);
        }
    }

}
