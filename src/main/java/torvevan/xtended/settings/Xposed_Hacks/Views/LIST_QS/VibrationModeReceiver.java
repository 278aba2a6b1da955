/*
 * Broadcast receiver that logs every intent it gets. It calls VibrationMode.dismissKeyguard only
 * when the action is the ringer mode change.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

class VibrationModeReceiver extends BroadcastReceiver {
    final VibrationMode vibrationMode;

    VibrationModeReceiver(VibrationMode param) {
        vibrationMode = param;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("VibrationMode", "Received intent");
        if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction()))
            vibrationMode.dismissKeyguard();
    }
}
