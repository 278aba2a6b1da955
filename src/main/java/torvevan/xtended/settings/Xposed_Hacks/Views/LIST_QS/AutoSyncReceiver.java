package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AutoSyncReceiver extends BroadcastReceiver {

    //This is the instance of AutoSync so that data can be accessed
    final AutoSync sync;

    AutoSyncReceiver(AutoSync as) {
        sync = as;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A sync connection status change rereads the master sync flag.
        sync.updateState();
    }

}
