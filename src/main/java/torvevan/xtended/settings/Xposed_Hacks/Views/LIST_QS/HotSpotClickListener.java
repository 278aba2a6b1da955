/*
 * Handles a tap on the hotspot tile by asking for the inverse of the switch's checked state,
 * choosing between setHotspotEnabled and setWifiApEnabled on the tile.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.util.Log;
import android.view.View;

class HotSpotClickListener implements View.OnClickListener {
    final HotSpot hotSpot;

    HotSpotClickListener(HotSpot hotSpot) {
        this.hotSpot = hotSpot;
    }

    @Override
    public void onClick(View view) {
        boolean enable = !this.hotSpot.toggle.isChecked();
        Log.d("HotSpotStatusBarPreference", "set wifi enable: " + enable);
        // Only turning on is gated: with enable true and isRadioAllowed false for "wifi" the tap
        // is ignored, while turning off always goes ahead.
        if (!(!enable || this.hotSpot.isRadioAllowed(this.hotSpot.context, "wifi"))) {
            return;
        }
        // Turning off, or turning on while the tile's receivers are not registered, goes straight
        // to setWifiApEnabled; otherwise setHotspotEnabled is tried and setWifiApEnabled is the
        // fallback when it returns false.
        if (!this.hotSpot.receiversRegistered || !enable) {
            this.hotSpot.setWifiApEnabled(enable);
            return;
        }
        Log.d("HotSpotStatusBarPreference", "enable=" + enable);
        Log.d("HotSpotStatusBarPreference", "handleMhs result=" + this.hotSpot.setHotspotEnabled(enable));
        if (!this.hotSpot.setHotspotEnabled(enable)) {
            this.hotSpot.setWifiApEnabled(enable);
        }
    }
}
