/*
 * Click handler that opens the main system settings screen through launchActivity, which also
 * dismisses the keyguard and collapses the panel before starting it.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class SystemSettingsClick implements View.OnClickListener {
    final SystemSettings systemSettings;

    SystemSettingsClick(SystemSettings param) {
        systemSettings = param;
    }

    public void onClick(View view) {
        Intent i = new Intent("android.settings.SETTINGS");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        systemSettings.launchActivity(systemSettings.context, i);
    }
}
