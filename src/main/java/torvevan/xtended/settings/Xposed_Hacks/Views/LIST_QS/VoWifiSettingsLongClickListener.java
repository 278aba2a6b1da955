package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class VoWifiSettingsLongClickListener implements View.OnLongClickListener {

    //This is the instance of WifiCall so that data can be accessed
    final WifiCall call;

    VoWifiSettingsLongClickListener(WifiCall wc) {
        call = wc;
    }

    @Override
    public boolean onLongClick(View v) {
        call.collapsePanels();
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
        // context.
        Intent intent = (new Intent("android.intent.action.MAIN"))
                .setClassName("com.android.settings", "com.android.settings.Settings$VoWifiSettingsActivity").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        call.launchActivity(call.context, intent);
        return true;
    }

}
