/*
 * Settings button of the connection-error dialog: dismisses it, opens the system wireless settings
 * screen, then finishes the activity, so returning from settings does not land on the offline
 * screen.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WirelessSettingsListener implements DialogInterface.OnClickListener {
    final Activity activity;

    WirelessSettingsListener(Activity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void onClick(DialogInterface dialog, int some_val) {
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        activity.finish();
    }
}
