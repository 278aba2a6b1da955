package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class BluetoothLongClickListener implements View.OnLongClickListener {

    //This is the instance of BT so that data can be accessed
    final BT bluetooth;

    BluetoothLongClickListener(BT bt) {
        bluetooth = bt;
    }

    @Override
    public boolean onLongClick(View v) {
        bluetooth.collapsePanels();
        // Collapses the panels first so the settings screen is visible.
        bluetooth.openBluetoothSettings();
        return true;
    }

}
