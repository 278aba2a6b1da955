/*
 * Broadcast receiver for the Adb tile: any broadcast it gets, whatever its action, pushes the
 * current Wi-Fi state from the tile's wifiManager into the tile's updateWifiState.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiStateReceiver extends BroadcastReceiver {
    final Adb adb;

    WifiStateReceiver(Adb adb) {
        this.adb = adb;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        adb.updateWifiState(adb.wifiManager.getWifiState());
    }
}
