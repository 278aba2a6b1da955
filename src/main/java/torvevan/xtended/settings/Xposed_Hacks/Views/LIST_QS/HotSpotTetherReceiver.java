package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class HotSpotTetherReceiver extends BroadcastReceiver {
    final HotSpot hotSpot;

    HotSpotTetherReceiver(HotSpot hotSpot) {
        this.hotSpot = hotSpot;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reacts only to access point state changes; the state itself is read again from the
        // wifi manager.
        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
            Log.d("HotSpotStatusBarPreference", "receive wifi ap state change");
            this.hotSpot.dismissKeyguard();
        }
    }
}
