/*
 * Shows and controls NFC. The default NfcAdapter is looked up in the constructor and again in
 * setNfc and onStart if it was null, which happens on devices without NFC. Switching calls hidden
 * enable and disable through XposedHelpers. While started, a receiver on the adapter-state-changed
 * action lets applyNfcState track state changes. onStart also sets the switch and the summary
 * directly from isEnabled.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.Toast;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.R;

public class NFC extends QsTile {

    Context context;
    /**
     * May be null; each user either looks it up again or handles the failure.
     */
    private NfcAdapter nfcAdapter;
    private IntentFilter intentFilter;
    private final BroadcastReceiver stateReceiver;

    public NFC(Context context, View view) {
        super(context, view);

        this.context = context;
        this.stateReceiver = new NfcStateReceiver(this);

        View.OnClickListener ncl = new NfcToggle(this);
        View.OnLongClickListener ncb = new NfcLongClick(this);

        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_nfc));
        intentFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        root.setOnClickListener(ncl);
        root.setOnLongClickListener(ncb);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
    }

    // state 1 switches NFC off, state 0 switches it on
    final void setNfc(int state) {
        // A second failed lookup shows a toast and returns without changing anything.
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(context);
            if (nfcAdapter == null) {
                Toast.makeText(context, "A problem ocurred", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Any state other than 0 or 1 is ignored.
        if (state == 1) {
            XposedHelpers.callMethod(nfcAdapter, "disable");
        } else if (state == 0) {
            XposedHelpers.callMethod(nfcAdapter, "enable");
        }
    }

    /**
     * Stable on/off states set the switch, summary and icon and re-enable the row. The turning-on
     * and turning-off states only disable the row, so it cannot be tapped mid-change. Other values
     * leave everything unchanged.
     */
    final void applyNfcState(int nfcState) {
        switch (nfcState) {
            case NfcAdapter.STATE_ON:
                toggle.setChecked(true);
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_nfc_on));
                setEnabled(true);
                break;
            case NfcAdapter.STATE_TURNING_ON:
                setEnabled(false);
                break;
            case NfcAdapter.STATE_OFF:
                toggle.setChecked(false);
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_nfc_off));
                setEnabled(true);
                break;
            case NfcAdapter.STATE_TURNING_OFF:
                setEnabled(false);
                break;
        }
    }

    /**
     * The catch also covers a null adapter, which falls back to the disabled look.
     */
    private void dismissKeyguard() {
        try {
            boolean enabled = nfcAdapter.isEnabled();
            if (enabled) {
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_nfc_on));
            } else {
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_nfc_off));
            }
        } catch (Exception e) {
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_nfc_off));
        }
    }

    @Override
    public void onStart() {
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        }
        // Without an adapter the switch keeps its current state.
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                toggle.setChecked(true);
            } else {
                toggle.setChecked(false);
            }
        }
        // The receiver is registered before the refresh, so a state change that arrives later is
        // still delivered.
        context.registerReceiver(stateReceiver, intentFilter);
        dismissKeyguard();
    }

    @Override
    public void onStop() {
        try {
            context.unregisterReceiver(stateReceiver);
        } catch (Throwable localThrowable) {
        }
    }

}
