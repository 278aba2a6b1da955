// Test stand-in for HTC SystemUI's BatteryController: the receiver and the battery percentage labels
// (status bar, then lock screen) that BatteryTextColorHook recolours.
package com.android.systemui.statusbar.policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;

public class BatteryController extends BroadcastReceiver {
    public final ArrayList<TextView> mLabelViewList = new ArrayList<TextView>();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
