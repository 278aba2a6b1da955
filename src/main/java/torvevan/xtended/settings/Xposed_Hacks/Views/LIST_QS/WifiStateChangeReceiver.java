package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

class WifiStateChangeReceiver extends BroadcastReceiver {

    //This is the instance of Wifi so that data can be accessed
    final Wifi wifi;

    WifiStateChangeReceiver(Wifi wf) {
        wifi = wf;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Network and supplicant broadcasts carry no wifi state, so every broadcast reads the
        // current state from the wifi manager.
        WifiManager wifiManager = (WifiManager) wifi.context.getSystemService(Context.WIFI_SERVICE);
        wifi.updateState(wifiManager.getWifiState());
    }

}
