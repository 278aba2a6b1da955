/*
 * Long press on the GPS tile collapses the panels first and then opens the system location source
 * settings; returning true marks the long press consumed, so no click follows it.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class GpsLongClickListener implements View.OnLongClickListener {
    final GPS gps;

    GpsLongClickListener(GPS gps) {
        this.gps = gps;
    }

    @Override
    public boolean onLongClick(View view) {
        this.gps.collapsePanels();
        this.gps.launchActivity(this.gps.context, new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        return true;
    }
}
