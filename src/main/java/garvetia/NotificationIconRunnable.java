/*
 * Posted by AudioEventReceiver 200 ms after an effect-icon notification broadcast. It reapplies
 * sound effects for its captured context through SoundEffects.applyAudioEffects with false.
 */
package garvetia;

import android.content.Context;

import torvevan.xtended.settings.Main_Tools.SoundEffects;

class NotificationIconRunnable implements Runnable {
    final AudioEventReceiver receiver;

    final Context context;

    NotificationIconRunnable(final AudioEventReceiver receiver, final Context context) {
        super();
        this.receiver = receiver;
        this.context = context;
    }

    public void run() {
        SoundEffects.applyAudioEffects(context, false);
    }
}
