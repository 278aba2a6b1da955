package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

class NetworkModeReceiver extends BroadcastReceiver {
    final NetworkMode mode;

    NetworkModeReceiver(NetworkMode param) {
        mode = param;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored and leave the tile's enabled state as it was.
        if (intent.getExtras() != null) {
            mode.setEnabled(true);
            // The tile is enabled again, and shows 2G while preferred_network_mode reads exactly 1;
            // a missing setting reads as 0.
            if(Settings.Global.getInt(context.getContentResolver(), "preferred_network_mode", 0) == 1) {
                mode.updateNetworkModeView(1);
            }
        }
    }
}
