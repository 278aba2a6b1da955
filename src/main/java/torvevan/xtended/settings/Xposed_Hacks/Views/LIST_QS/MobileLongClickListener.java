package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class MobileLongClickListener implements View.OnLongClickListener {
    final MobileNetwork mobileNetwork;

    MobileLongClickListener(MobileNetwork mobileNetwork) {
        this.mobileNetwork = mobileNetwork;
    }

    @Override
    public boolean onLongClick(View view) {
        this.mobileNetwork.collapsePanels();
        // The phone app's mobile network settings, by explicit class name.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName("com.android.phone", "com.android.phone.MobileNetworkSettings");
        this.mobileNetwork.launchActivity(this.mobileNetwork.context, intent);
        return true;
    }
}
