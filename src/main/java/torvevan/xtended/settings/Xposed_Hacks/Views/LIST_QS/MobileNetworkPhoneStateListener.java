/*
 * Phone state listener that passes the integer state of each service state change, such as
 * ServiceState.STATE_IN_SERVICE, to the mobile data tile's handleDataState.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

class MobileNetworkPhoneStateListener extends PhoneStateListener {
    final MobileNetwork mobileNetwork;

    MobileNetworkPhoneStateListener(MobileNetwork mobileNetwork) {
        this.mobileNetwork = mobileNetwork;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        this.mobileNetwork.handleDataState(serviceState.getState());
    }
}
