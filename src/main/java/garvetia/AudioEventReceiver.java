/*
 * Receives the broadcasts that AudioServiceHook registers inside the audio service's process and
 * routes each action. A volume-step refresh runs inline. The effects action and the two
 * effect-icon notifications post delayed runnables on the shared main-looper handler. A headset
 * plug change, when the headset preference is on, starts a background write of the plug state.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import torvevan.xtended.settings.Prefs;

class AudioEventReceiver extends BroadcastReceiver {
    final AudioServiceHook audioServiceHook;

    final Handler handler;

    AudioEventReceiver(final AudioServiceHook audioServiceHook, final Handler handler) {
        super();
        this.audioServiceHook = audioServiceHook;
        this.handler = handler;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            if (intent.getAction().equals("xtended.intent.action.AUDIO")) {
                SystemHooks.applyVolumeSteps();
            }
            if (intent.getAction().equals("xtended.intent.action.AUDIO_EFFECTS")) {
                AudioEffectsRunnable MAudioEffectsEvent = new AudioEffectsRunnable(this, context);
                // The runnable runs 100 ms later on the handler's looper thread, not inside
                // onReceive.
                handler.removeCallbacks(MAudioEffectsEvent);
                handler.postDelayed(MAudioEffectsEvent, 100);
            }
            // The Beats action counts only when its NotificationOn extra is true; the HTC action
            // counts unconditionally. Both reapply effects 200 ms later.
            if ((intent.getAction().equals("BEATS_NATIVE_NOTIFICATION") && intent.getBooleanExtra("NotificationOn", false)) || intent.getAction().equals("com.htc.intent.action.EFFECT_ICON_NOTIFICATION")) {
                NotificationIconRunnable MNotificationEvent = new NotificationIconRunnable(this, context);
                handler.removeCallbacks(MNotificationEvent);
                handler.postDelayed(MNotificationEvent, 200);
            }
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                boolean plugged = false;
                // The state extra is 0 for unplugged and 1 for plugged; a missing extra (-1) or
                // any other value leaves plugged false.
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        plugged = false;
                        break;
                    case 1:
                        plugged = true;
                        break;
                }
                if (Prefs.getSoundXposedPrefs().getBoolean("torvevan_settings_sound_headset", false)) {
                    // The preference write goes to AsyncTask's thread pool, so the file I/O stays
                    // off the receiver's thread.
                    new SoundPrefsWriteTask(this, plugged, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }
}
