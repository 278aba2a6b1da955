package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class AirplaneModeClickListener implements View.OnClickListener {

    //This is the instance of AirplaneMode so that data can be accessed
    final AirplaneMode mode;

    AirplaneModeClickListener(AirplaneMode am) {
        mode = am;
    }

    @Override
    public void onClick(View v) {
        // Requests the opposite of what the toggle shows, leaving the toggle itself unchanged
        // here.
        boolean enabled = mode.toggle.isChecked() != true;
        mode.setAirplaneMode(enabled);
        mode.dismissKeyguard();
    }

}
