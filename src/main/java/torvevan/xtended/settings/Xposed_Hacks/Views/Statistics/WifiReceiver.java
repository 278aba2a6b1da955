/*
 * Broadcast receiver that, for any intent it receives, recomputes the WiFi text and sends it,
 * catching exceptions so they do not escape onReceive.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiReceiver extends BroadcastReceiver {
    final WiFi wifi;

    WifiReceiver(WiFi wifi) {
        this.wifi = wifi;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.wifi.sendText(this.wifi.getText());
        } catch (Exception e) {
        }
    }
}
