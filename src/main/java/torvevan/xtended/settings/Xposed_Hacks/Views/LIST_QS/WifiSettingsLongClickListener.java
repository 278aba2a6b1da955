package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class WifiSettingsLongClickListener implements View.OnLongClickListener {

    //This is the instance of Wifi so that data can be accessed
    final Wifi wifi;

    WifiSettingsLongClickListener(Wifi wf) {
        wifi = wf;
    }

    @Override
    public boolean onLongClick(View v) {
        // Unlike the other long-press handlers, this one does not collapse the panels before
        // launching.
        wifi.launchActivity(wifi.context, new Intent("android.settings.WIFI_SETTINGS"));
        return true;
    }

}
