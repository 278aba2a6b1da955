package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver {

    //This is the instance of BT so that data can be accessed
    final BT bluetooth;

    BluetoothStateReceiver(BT bt) {
        bluetooth = bt;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without the state extra, such as airplane mode changes, take the adapter's
        // current state.
        int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.getDefaultAdapter().getState());
        bluetooth.updateState(state);
    }

}
