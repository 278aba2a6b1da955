/*
 * Click handler that calls NFC.setNfc with 1 when the switch is checked and 0 otherwise.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class NfcToggle implements View.OnClickListener {
    final NFC nfc;

    NfcToggle(NFC param) {
        nfc = param;
    }

    @Override
    public void onClick(View view) {
        nfc.setNfc(nfc.toggle.isChecked() ? 1 : 0);
    }
}
