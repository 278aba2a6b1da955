package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class WifiToggleClickListener implements View.OnClickListener {

    //This is the instance of Wifi so that data can be accessed
    final Wifi wifi;

    WifiToggleClickListener(Wifi wf) {
        wifi = wf;
    }

    @Override
    public void onClick(View view) {
        // The toggle is flipped before the call, so setWifiEnabled receives the new checked state.
        if (wifi.toggle.isChecked()) {
            wifi.toggle.setChecked(false);
        } else {
            wifi.toggle.setChecked(true);
        }
        Wifi.access$200(wifi, wifi.toggle.isChecked());
    }

}
