/*
 * Intercepts key events before the host's key-queueing method runs, so that a volume key pressed
 * while the screen is off becomes either a long-press media action or a volume change. On
 * ACTION_DOWN it posts a VolumeKeyRunnable after a configurable delay and swallows the event. On
 * ACTION_UP it cancels that runnable and, if the runnable has not fired, applies the volume change
 * itself. The two share static flags in HardwareKeyManager: blockKeys marks a press in progress,
 * ignoreKeys records that the long press fired, and ignoreBack stops a second DOWN from posting
 * another runnable.
 */
package garvetia;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.XInit;

final class KeyQueueingAltHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        // args[0] must be the KeyEvent. mHandler, mContext and mPowerManager are read from the
        // host object by field name.
        KeyEvent event = (KeyEvent) param.args[0];
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        int flags = event.getFlags();
        Handler mHandler = (Handler) XposedHelpers.getObjectField(param.thisObject, "mHandler");
        final Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)) {
            // Events carrying FLAG_VIRTUAL_HARD_KEY are skipped, and FLAG_FROM_SYSTEM must be set.
            // Everything else falls through to the host untouched.
            if ((flags & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != KeyEvent.FLAG_VIRTUAL_HARD_KEY) {
                if ((flags & KeyEvent.FLAG_FROM_SYSTEM) == KeyEvent.FLAG_FROM_SYSTEM) {
                    PowerManager mPowerManager = (PowerManager) XposedHelpers.getObjectField(param.thisObject,
                            "mPowerManager");
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        // With the screen on, volume keys reach the host unchanged.
                        if (!mPowerManager.isScreenOn()) {
                            if (action == KeyEvent.ACTION_DOWN) {
                                HardwareKeyManager.blockKeys = true;
                                // ignoreKeys is cleared so that a long press fired on an earlier
                                // press cannot suppress this press's volume change.
                                HardwareKeyManager.ignoreKeys = false;
                                // Example: with the default delay of 500 ms, a key held for 600 ms
                                // lets the runnable fire before the UP. A key released at 300 ms
                                // has the runnable removed by its UP first, so the short-press
                                // path below runs.
                                if (mHandler != null) {
                                    // Repeat DOWN events while the key is held find ignoreBack
                                    // already set, so they post nothing and pass through to the
                                    // host.
                                    if (!HardwareKeyManager.ignoreBack) {
                                        // Long press is detected by the delayed runnable
                                        mHandler.postAtTime(new VolumeKeyRunnable(this, keyCode, context), this, SystemClock.uptimeMillis() + Prefs
                                                .getSettingsXposedPrefs().getInt("torvevan_settings_buttons_delay_volume", 500));
                                        HardwareKeyManager.ignoreBack = true;
                                        // Returning 0 skips the original method, so the host never
                                        // sees this DOWN.
                                        param.setResult(0);
                                    }
                                }
                            }
                            if (action == KeyEvent.ACTION_UP) {
                                HardwareKeyManager.blockKeys = false;
                                if (mHandler != null) {
                                    // This cancels the long-press runnable if it has not fired
                                    // yet, and only this hook's own callbacks.
                                    mHandler.removeCallbacksAndMessages(this);
                                }
                                // If ignoreKeys is true, the runnable has already sent a media
                                // key. In that case no volume change is made and the UP is not
                                // consumed.
                                if (!HardwareKeyManager.ignoreKeys) {
                                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    // In-call state is asked first of the host's own isInCall. On
                                    // Lollipop and later, TelecomManager's answer replaces it. A
                                    // lookup that fails leaves the earlier value.
                                    boolean mVolumeTelephonyState = false;
                                    try {
                                        mVolumeTelephonyState = (Boolean) XposedHelpers.callMethod(param.thisObject,
                                                "isInCall");
                                    } catch (Throwable t) {
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        try {
                                            TelecomManager Manager;
                                            Manager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                                            mVolumeTelephonyState = Manager.isInCall();
                                        } catch (Throwable t) {
                                        }
                                    }
                                    // Active music adjusts STREAM_MUSIC. Otherwise a call adjusts
                                    // STREAM_VOICE_CALL. With neither, no volume is changed and
                                    // the key can only wake the device.
                                    if (am.isMusicActive()) {
                                        try {
                                            // The volume step is tried in two ways: first through
                                            // MediaSessionLegacyHelper.sendVolumeKeyEvent with a
                                            // freshly made DOWN event, then through the host's
                                            // handleVolumeKey. Each has its own try, so a missing
                                            // method does not stop the other.
                                            KeyEvent ev = HardwareKeyManager.createKeyEventNow(keyCode, KeyEvent.ACTION_DOWN);
                                            Class<?> MediaSessionLegacyHelperClass = XposedHelpers.findClass(
                                                    "android.media.session.MediaSessionLegacyHelper", XInit.hostClassLoader);
                                            Object mediaSessionLegacyHelper = XposedHelpers.callStaticMethod(
                                                    MediaSessionLegacyHelperClass, "getHelper", context);
                                            XposedHelpers.callMethod(mediaSessionLegacyHelper, "sendVolumeKeyEvent",
                                                    new Object[] { ev, true });
                                        } catch (Throwable t) {
                                        }
                                        try {
                                            XposedHelpers.callMethod(param.thisObject, "handleVolumeKey", new Object[] {
                                                    AudioManager.STREAM_MUSIC, keyCode });
                                        } catch (Throwable t) {
                                        }

                                    } else if (mVolumeTelephonyState) {
                                        try {
                                            KeyEvent ev = HardwareKeyManager.createKeyEventNow(keyCode, KeyEvent.ACTION_DOWN);
                                            Class<?> MediaSessionLegacyHelperClass = XposedHelpers.findClass(
                                                    "android.media.session.MediaSessionLegacyHelper", XInit.hostClassLoader);
                                            Object mediaSessionLegacyHelper = XposedHelpers.callStaticMethod(
                                                    MediaSessionLegacyHelperClass, "getHelper", context);
                                            XposedHelpers.callMethod(mediaSessionLegacyHelper, "sendVolumeKeyEvent",
                                                    new Object[] { ev, false });
                                        } catch (Throwable t) {
                                        }
                                        try {
                                            XposedHelpers.callMethod(param.thisObject, "handleVolumeKey", new Object[] {
                                                    AudioManager.STREAM_VOICE_CALL, keyCode });
                                        } catch (Throwable t) {
                                        }
                                    } else {
                                        // With neither music nor a call, each volume key wakes the
                                        // device only if its own preference is set (default
                                        // false). wakeUp is called reflectively with the current
                                        // uptime.
                                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                            if (Prefs.getSettingsXposedPrefs()
                                                    .getBoolean("torvevan_settings_buttons_wake_volume_up", false)) {
                                                try {
                                                    XposedHelpers.callMethod(mPowerManager, "wakeUp",
                                                            new Object[] { SystemClock.uptimeMillis() });
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        } else {
                                            if (Prefs.getSettingsXposedPrefs()
                                                    .getBoolean("torvevan_settings_buttons_wake_volume_down", false)) {
                                                try {
                                                    XposedHelpers.callMethod(mPowerManager, "wakeUp",
                                                            new Object[] { SystemClock.uptimeMillis() });
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }
                                    // The UP is consumed whenever this short-press path ran.
                                    param.setResult(0);
                                }
                                // ignoreBack is reset on every screen-off volume UP, so the next
                                // DOWN can post a new runnable.
                                HardwareKeyManager.ignoreBack = false;
                            }
                        }
                    }
                }
            }
        }
    }
}
