package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

class NfcStateReceiver extends BroadcastReceiver {
    final NFC nfc;

    NfcStateReceiver(NFC param) {
        nfc = param;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The adapter state comes with the broadcast; a missing extra reads as off.
        if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
            nfc.applyNfcState(intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF));
        }
    }
}
