package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class BluetoothClickListener implements View.OnClickListener {

    //This is the instance of BT so that data can be accessed
    final BT bluetooth;

    BluetoothClickListener(BT bt) {
        bluetooth = bt;
    }

    @Override
    public void onClick(View view) {
        // Flips the toggle first, and the new checked state is passed on below.
        if (bluetooth.toggle.isChecked()) {
            bluetooth.toggle.setChecked(false);
        } else {
            bluetooth.toggle.setChecked(true);
        }
        bluetooth.setBluetoothEnabled(bluetooth.toggle.isChecked());
    }

}
