/*
 * Long-click handler that collapses the status bar panel and opens the system NFC settings screen
 * through the tile's launchActivity.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class NfcLongClick implements View.OnLongClickListener {
    final NFC nfc;

    NfcLongClick(NFC param) {
        nfc = param;
    }

    @Override
    public boolean onLongClick(View view) {
        nfc.collapsePanels();
        nfc.launchActivity(nfc.context, new Intent("android.settings.NFC_SETTINGS"));
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
