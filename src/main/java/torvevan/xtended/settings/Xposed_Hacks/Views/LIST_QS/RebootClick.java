/*
 * Click handler that sends the custom APM_REBOOT broadcast and then collapses the status bar
 * panel.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class RebootClick implements View.OnClickListener {
    final Reboot reboot;

    RebootClick(Reboot param) {
        reboot = param;
    }

    @Override
    public void onClick(View view) {
        reboot.context.sendBroadcast(new Intent("xtended.intent.action.APM_REBOOT"));
        reboot.collapsePanels();
    }
}
