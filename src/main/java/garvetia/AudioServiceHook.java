/*
 * Runs after the hooked audio-service method. It publishes the service instance to SystemHooks,
 * registers an AudioEventReceiver for five actions in the service's own context, and schedules one
 * volume refresh.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class AudioServiceHook extends XC_MethodHook {
    public void afterHookedMethod(XC_MethodHook.MethodHookParam mMethodHookParam) {
        // Stored first, so that SystemHooks.applyVolumeSteps, triggered by the receiver or the
        // delayed refresh below, can reach the service object.
        SystemHooks.audioService = mMethodHookParam.thisObject;
        Context mContext = (Context) XposedHelpers.getObjectField(mMethodHookParam.thisObject, "mContext");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("xtended.intent.action.AUDIO");
        intentFilter.addAction("xtended.intent.action.AUDIO_EFFECTS");
        intentFilter.addAction("BEATS_NATIVE_NOTIFICATION");
        intentFilter.addAction("com.htc.intent.action.EFFECT_ICON_NOTIFICATION");
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The handler is bound to the main looper, so every delayed runnable posted by the
        // receiver runs on that thread.
        Handler mHandler = new Handler(mContext.getMainLooper());
        mContext.registerReceiver(new AudioEventReceiver(this, mHandler), intentFilter);
        // One volume-step refresh runs two seconds after hooking, independent of any broadcast.
        mHandler.postDelayed(new DelayedAudioRefreshRunnable(this), 2000);
    }
}
