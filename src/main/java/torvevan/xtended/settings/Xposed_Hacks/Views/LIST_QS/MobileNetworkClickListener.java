/*
 * Tap handler for the mobile data tile: it logs and requests the inverse of the switch's checked
 * state through the tile's setMobileDataEnabled2, leaving the switch itself for broadcasts to
 * update.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.util.Log;
import android.view.View;

class MobileNetworkClickListener implements View.OnClickListener {
    final MobileNetwork mobileNetwork;

    MobileNetworkClickListener(MobileNetwork mobileNetwork) {
        this.mobileNetwork = mobileNetwork;
    }

    @Override
    public void onClick(View view) {
        boolean enable = !this.mobileNetwork.toggle.isChecked();
        Log.d("MobileNetworkStatusBarPreference", "set mobiledata enable: " + enable);
        this.mobileNetwork.setMobileDataEnabled2(enable);
    }
}
