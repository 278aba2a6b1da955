/*
 * Feeds broadcasts into a BatteryBarView: a battery change copies status and level in before
 * redrawing, while the module's status bar action only redraws with the values already held.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Broadcast Receiver to update battery bar
class BatteryReceiver2 extends BroadcastReceiver {

    private final BatteryBarView barView;

    BatteryReceiver2(BatteryBarView bar) {
        barView = bar;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // Missing extras fall back to status 1 and level 100.
            int chargeStatus = intent.getIntExtra("status", 1);
            BatteryBarView.setChargeStatus(barView, chargeStatus);
            int batteryLevel = intent.getIntExtra("level", 100);
            BatteryBarView.setBatteryLevel(barView, batteryLevel);
            barView.updateBar();
        }
        if (action.equals("xtended.intent.action.STATUSBAR")) {
            barView.updateBar();
        }
    }
}
