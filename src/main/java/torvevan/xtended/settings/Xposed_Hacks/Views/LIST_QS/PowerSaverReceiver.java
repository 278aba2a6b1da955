/*
 * Broadcast receiver that ignores the intent's action and extras and refreshes the tile from
 * isPowerSaveOn on every broadcast it receives.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PowerSaverReceiver extends BroadcastReceiver {
    final PowerSaver saver;

    PowerSaverReceiver(PowerSaver param) {
        saver = param;
    }

    public void onReceive(Context context, Intent intent) {
        saver.updateState(saver.isPowerSaveOn());
    }
}
