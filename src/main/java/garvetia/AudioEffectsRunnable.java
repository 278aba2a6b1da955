/*
 * Deferred task, posted by AudioEventReceiver 100 ms after an effects broadcast, that reapplies
 * sound effects for the context it captured by calling SoundEffects.applyAudioEffects with false.
 */
package garvetia;

import android.content.Context;

import torvevan.xtended.settings.Main_Tools.SoundEffects;

class AudioEffectsRunnable implements Runnable {
    final AudioEventReceiver receiver;

    final Context context;

    AudioEffectsRunnable(final AudioEventReceiver receiver, final Context context) {
        super();
        this.receiver = receiver;
        this.context = context;
    }

    public void run() {
        SoundEffects.applyAudioEffects(context, false);
    }
}
