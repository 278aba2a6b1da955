package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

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
        // Integer.MIN_VALUE is the fallback when the extra is missing, so updateState must
        // tolerate it.
        int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0x80000000);
        bluetooth.updateState(state);
    }

}
