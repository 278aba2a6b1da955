/*
 * Broadcast receiver that logs every intent it gets. It calls SilentMode.dismissKeyguard only when
 * the action is the ringer mode change, and ignores any other action.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

class SilentModeReceiver extends BroadcastReceiver {
    final SilentMode silentMode;

    SilentModeReceiver(SilentMode param) {
        silentMode = param;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SilentMode", "Received intent");
        if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction()))
            silentMode.dismissKeyguard();
    }
}
