/*
 * Copies the network operator name into the shared carrier view on every service state change, and
 * hides the view when the name is empty. Callbacks arrive only after the listener is registered
 * with TelephonyManager, and context and carrierView must be set before then.
 */
package garvetia;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;

import static garvetia.bar.carrierView;
import static garvetia.bar.context;

final class OperatorNameListener extends PhoneStateListener {
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // The state has changed, so update the operator name text
        String operatorName =
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkOperatorName();
        if (operatorName.isEmpty()) {
            carrierView.setVisibility(View.GONE);
        } else {
            carrierView.setVisibility(View.VISIBLE);
            carrierView.setText(operatorName);
        }
    }
}
