/*
 * Click handler that opens the extreme power saver confirmation screen through launchActivity,
 * which also dismisses the keyguard, collapses the panel and shows a toast if no activity matches.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class PowerSaverExClick implements View.OnClickListener {
    final PowerSaverEx powerSaverEx;

    PowerSaverExClick(PowerSaverEx param) {
        powerSaverEx = param;
    }

    public void onClick(View view) {
        powerSaverEx.launchActivity(powerSaverEx.context, new Intent("com.htc.htcpowermanager.EXTREME_POWER_SAVER_CONFIRM").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
