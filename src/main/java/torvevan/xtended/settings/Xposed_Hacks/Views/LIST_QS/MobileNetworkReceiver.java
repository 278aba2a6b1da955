/*
 * Keeps the mobile data tile in step with data connection broadcasts. For any-data-state
 * broadcasts it refreshes the tile's mobileDataEnabled flag, then sets the switch and whether the
 * tile is enabled from the APN type, the telephony data state, the reason extra and the tile's
 * pendingDataChange flag. Mobile-data-mode broadcasts from other senders only refresh
 * mobileDataEnabled. The static MobileNetwork.mobileDataActive flag is shared by every tile
 * instance. Most paths end in the tile's dismissKeyguard, but the connecting and connected states
 * with data off, and unlisted states, return without it.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

class MobileNetworkReceiver extends BroadcastReceiver {
    final MobileNetwork mobileNetwork;

    MobileNetworkReceiver(MobileNetwork mobileNetwork) {
        this.mobileNetwork = mobileNetwork;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.ANY_DATA_STATE")) {
            // The state comes from TelephonyManager.getDataState, not from the intent, and picks
            // the switch case below: 0 disconnected, 1 connecting, 2 connected, 3 suspended.
            int state = this.mobileNetwork.telephonyManager.getDataState();
            String reason = intent.getStringExtra("reason");
            intent.getStringExtra("apn");
            String apnType = intent.getStringExtra("apnType");
            boolean networknotUnvailable = intent.getBooleanExtra("networkUnvailable", false);
            // Refreshed on every data broadcast before any branch reads it, so all the decisions
            // below use the current connection.
            this.mobileNetwork.mobileDataEnabled = this.mobileNetwork.isMobileConnected();
            // A non-null APN type naming neither default nor the "*" wildcard, for example "mms",
            // takes this branch, which touches the switch only while mobile data is on.
            if (apnType != null && !apnType.contains("default") && !apnType.contains("*")) {
                if (this.mobileNetwork.mobileDataEnabled) {
                    if (this.mobileNetwork.connectivityManager == null) {
                        this.mobileNetwork.connectivityManager = (ConnectivityManager) this.mobileNetwork.context.getSystemService("connectivity");
                    }
                    // Network type 0 is ConnectivityManager.TYPE_MOBILE; while it is disconnected
                    // the switch stays on unless the reason is radioTurnedOff, and otherwise a
                    // pending change keeps the tile on and enabled, and no pending change turns it
                    // off and disabled.
                    if (this.mobileNetwork.connectivityManager.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED) {
                        this.mobileNetwork.toggle.setChecked(!"radioTurnedOff".equals(reason));
                        this.mobileNetwork.setEnabled(true);
                    } else if (this.mobileNetwork.pendingDataChange) {
                        this.mobileNetwork.toggle.setChecked(true);
                        this.mobileNetwork.setEnabled(true);
                    } else {
                        this.mobileNetwork.toggle.setChecked(false);
                        this.mobileNetwork.setEnabled(false);
                    }
                }
                this.mobileNetwork.dismissKeyguard();
                return;
            }
            // With no APN type there is no capability to judge, so the switch is left as it is.
            if (apnType == null) {
                Log.d("MobileNetworkStatusBarPreference", "capability is null , return.");
                this.mobileNetwork.dismissKeyguard();
                return;
            }
            switch (state) {
                case 0:
                    boolean dataAvailable;
                    MobileNetwork.mobileDataActive = false;
                    // When the network is flagged unavailable, data counts as available unless the
                    // radio was turned off, or it was detached while airplane mode is on; for
                    // example reason dataDetached with airplane mode off gives true.
                    if (networknotUnvailable) {
                        if ("radioTurnedOff".equals(reason)) {
                            dataAvailable = false;
                        } else if (!"dataDetached".equals(reason) || !this.mobileNetwork.isAirplaneModeOn()) {
                            dataAvailable = true;
                        } else {
                            dataAvailable = false;
                        }
                    } else {
                        // When the network is not flagged unavailable, the switch first mirrors
                        // mobileDataEnabled.
                        this.mobileNetwork.toggle.setChecked(this.mobileNetwork.mobileDataEnabled);
                        if ("radioTurnedOff".equals(reason)) {
                            dataAvailable = false;
                        } else {
                            dataAvailable = true;
                        }
                    }
                    // Only a pending change keeps the tile enabled, showing data on when it is
                    // both enabled and available; without one the switch is cleared and the tile
                    // disabled.
                    if (this.mobileNetwork.pendingDataChange) {
                        this.mobileNetwork.toggle.setChecked(this.mobileNetwork.mobileDataEnabled && dataAvailable);
                        this.mobileNetwork.setEnabled(true);
                        break;
                    }
                    this.mobileNetwork.toggle.setChecked(false);
                    this.mobileNetwork.setEnabled(false);
                    break;
                // Connecting: data is marked active and the tile disabled until the connection
                // settles; mobileDataEnabled is already true here, so only a radioTurnedOff reason
                // clears the switch.
                case 1:
                    if (this.mobileNetwork.mobileDataEnabled) {
                        MobileNetwork.mobileDataActive = true;
                        this.mobileNetwork.toggle.setChecked(("radioTurnedOff".equals(reason) || !this.mobileNetwork.mobileDataEnabled) ? false : true);
                        this.mobileNetwork.setEnabled(false);
                        break;
                    }
                    return;
                // Connected: the active flag is cleared and the tile enabled again, with the
                // switch on unless the reason is radioTurnedOff.
                case 2:
                    if (this.mobileNetwork.mobileDataEnabled) {
                        MobileNetwork.mobileDataActive = false;
                        this.mobileNetwork.toggle.setChecked(!"radioTurnedOff".equals(reason) && this.mobileNetwork.mobileDataEnabled);
                        this.mobileNetwork.setEnabled(true);
                        break;
                    }
                    return;
                // Suspended only clears the shared active flag and leaves the switch and enabled
                // state as they are.
                case 3:
                    MobileNetwork.mobileDataActive = false;
                    break;
                default:
                    return;
            }
        } else if (intent.getAction().equals("android.intent.action.MOBILEDATA_MODE")) {
            intent.getBooleanExtra("state", false);
            // Broadcasts whose sender extra is "MobileNetwork" are skipped, so only changes from
            // other senders refresh mobileDataEnabled.
            if (!"MobileNetwork".equals(intent.getStringExtra("sender"))) {
                this.mobileNetwork.mobileDataEnabled = this.mobileNetwork.isMobileConnected();
            }
        }
        this.mobileNetwork.dismissKeyguard();
    }
}
