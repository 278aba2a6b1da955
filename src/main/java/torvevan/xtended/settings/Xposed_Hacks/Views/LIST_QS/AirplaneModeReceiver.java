package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AirplaneModeReceiver extends BroadcastReceiver {

    //This is the instance of AirplaneMode so that data can be accessed
    final AirplaneMode mode;

    AirplaneModeReceiver(AirplaneMode am) {
        mode = am;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rereads the global setting rather than the "state" extra.
        mode.dismissKeyguard();
    }

}
