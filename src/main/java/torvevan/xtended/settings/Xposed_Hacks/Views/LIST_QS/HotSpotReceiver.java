/*
 * Broadcast receiver for the hotspot tile that reacts only to the permitted-tether-change action,
 * logging it and handing off to the tile's dismissKeyguard; any other action delivered to it is
 * ignored.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class HotSpotReceiver extends BroadcastReceiver {
    final HotSpot hotSpot;

    HotSpotReceiver(HotSpot hotSpot) {
        this.hotSpot = hotSpot;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.HTC_PERMITTED_TETHER_CHANGE".equals(intent.getAction())) {
            Log.d("HotSpotStatusBarPreference", "receive mhs status change");
            this.hotSpot.dismissKeyguard();
        }
    }
}
