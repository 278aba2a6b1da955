/*
 * Enables or disables Wi-Fi off the main thread for WifiTile. Before enabling, it reads the
 * hotspot state through WifiManager methods called via XposedHelpers and turns the hotspot off if
 * it is on or turning on. It then calls setWifiEnabled.
 */
package garvetia;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import de.robv.android.xposed.XposedHelpers;

class WifiToggleTask extends AsyncTask<Void, Void, Void> {
    WifiToggleTask(final WifiTile tile, final WifiManager wifiManager, final boolean enable) {
        this.tile = tile;
        this.wifiManager = wifiManager;
        this.enable = enable;
    }

    private final boolean enable;
    private final WifiManager wifiManager;
    private final WifiTile tile;

    @Override
    protected Void doInBackground(final Void[] params) {
        final int wifiApState = (Integer) XposedHelpers.callMethod(wifiManager, "getWifiApState");
        switch(wifiApState) {
            // hotspot enabled (13) or enabling (12): turn it off before enabling wifi
            case 13:
            case 12:
                if (enable) {
                    XposedHelpers.callMethod(wifiManager, "setWifiApEnabled", (WifiConfiguration)null, false);
                }
        }
        // Runs in every case; disabling Wi-Fi never touches the hotspot.
        wifiManager.setWifiEnabled(enable);
        return null;
    }
}
