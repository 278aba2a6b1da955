package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class WifiCallToggleClickListener implements View.OnClickListener {

    //This is the instance of WifiCall so that data can be accessed
    final WifiCall call;

    WifiCallToggleClickListener(WifiCall wc) {
        call = wc;
    }

    @Override
    public void onClick(View view) {
        // Asks for the inverse of the toggle state; the toggle is not flipped here.
        boolean enabled = call.toggle.isChecked() != true;
        WifiCall.access$100(call, enabled);
    }

}
