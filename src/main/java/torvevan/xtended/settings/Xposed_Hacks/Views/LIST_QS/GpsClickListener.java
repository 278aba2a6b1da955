/*
 * Toggles the GPS location provider from its tile: a tap writes the inverse of the switch's
 * checked state into secure settings through the tile context's content resolver.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.provider.Settings;
import android.view.View;

class GpsClickListener implements View.OnClickListener {
    final GPS gps;

    GpsClickListener(GPS gps) {
        this.gps = gps;
    }

    @Override
    public void onClick(View view) {
        Settings.Secure.setLocationProviderEnabled(this.gps.context.getContentResolver(), "gps", !this.gps.toggle.isChecked());
    }
}
