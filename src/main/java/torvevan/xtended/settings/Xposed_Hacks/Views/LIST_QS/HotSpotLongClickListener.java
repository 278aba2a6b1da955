/*
 * Long press on the hotspot tile collapses the panels, then starts a hotspot wizard activity named
 * by explicit package and class; FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from
 * a context that is not an activity.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class HotSpotLongClickListener implements View.OnLongClickListener {
    final HotSpot hotSpot;

    HotSpotLongClickListener(HotSpot hotSpot) {
        this.hotSpot = hotSpot;
    }

    @Override
    public boolean onLongClick(View view) {
        this.hotSpot.collapsePanels();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName("com.htc.WifiRouter", "com.htc.WifiRouter.HtcHotspotWizardMainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.hotSpot.launchActivity(this.hotSpot.context, intent);
        return true;
    }
}
