/*
 * Quick settings tile for Wi-Fi. The constructor reads the current state through dismissKeyguard,
 * which also creates the WifiManager, then sets the switch, summary and icon and wires the click
 * and long-click listeners. onStart registers the receiver for Wi-Fi state, network state and
 * supplicant state broadcasts, and onStop drops it. updateState turns a Wi-Fi state code into the
 * tile's text, icon, switch and enabled state, and the static access$200 lets other classes in the
 * package switch the radio.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import torvevan.xtended.settings.R;

public class Wifi extends QsTile {
    /**
     * Created lazily by ensureWifiManager; it is first filled during construction, so later calls
     * find it set.
     */
    private WifiManager wifiManager = null;
    private BroadcastReceiver receiver;
    Context context;
    /**
     * Holds the initial enabled state, then the last value passed to setWifiEnabled; nothing in
     * this class updates it from broadcasts.
     */
    private boolean wifiEnabled;
    /**
     * Built once in the constructor and reused for each registration in onStart.
     */
    private IntentFilter filter;

    public Wifi(final Context context, View tileView) {
        super(context, tileView);
        this.context = context;

        WifiToggleClickListener wifiToggleClickListener = new WifiToggleClickListener(this);
        WifiSettingsLongClickListener wifiSettingsLongClickListener = new WifiSettingsLongClickListener(this);

        // This must run before any WifiManager use, since it calls ensureWifiManager; only
        // WIFI_STATE_ENABLED counts as on, so a radio that is still enabling starts unchecked.
        wifiEnabled = dismissKeyguard();
        receiver = new WifiStateChangeReceiver(this);

        toggle.setVisibility(View.VISIBLE);
        toggle.setChecked(wifiEnabled);

        root.setOnClickListener(wifiToggleClickListener);
        root.setOnLongClickListener(wifiSettingsLongClickListener);

        filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_wifi));

        // The first summary and icon follow the switch just set, so the tile's text and image
        // agree with its initial state.
        if (toggle.isChecked()) {
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_wifi_on));

        } else {
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_wifi_off));
        }
    }

    /**
     * Static bridge so classes in the package can reach the private setWifiEnabled, which records
     * the flag and asks WifiManager to switch the radio.
     */
    static void access$200(Wifi wifi, boolean enabled) {
        wifi.setWifiEnabled(enabled);
    }

    private void setWifiEnabled(boolean enabled) {
        wifiEnabled = enabled;
        if (wifiEnabled == true) {
            wifiManager.setWifiEnabled(true);
        } else {
            wifiManager.setWifiEnabled(false);
        }
    }

    final void updateState(int state) {
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLING:
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_wifi_off));
                toggle.setChecked(false);
                setEnabled(false);
            case WifiManager.WIFI_STATE_DISABLED:
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_wifi_off));
                toggle.setChecked(false);
                setEnabled(true);
            // Any state not listed, for example WIFI_STATE_UNKNOWN, shows the tile as off with the
            // tile enabled.
            default:
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_wifi_off));
                toggle.setChecked(false);
                setEnabled(true);
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_wifi_on));
                toggle.setChecked(true);
                setEnabled(false);
            case WifiManager.WIFI_STATE_ENABLED:
                // The tile is redrawn only if the manager reports Wi-Fi on; otherwise it keeps
                // what it already shows.
                if (wifiManager.isWifiEnabled()) {
                    ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // The Wi-Fi network's detailed state picks the summary: CONNECTING, CONNECTED
                    // and SUSPENDED append the SSID, so CONNECTED on SSID Home reads the connected
                    // text, a space, then Home, and any unlisted detailed state shows the plain
                    // enabled text.
                    NetworkInfo.DetailedState state2 = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();

                    // activity
                    if (state2.equals(NetworkInfo.DetailedState.AUTHENTICATING)) {
                        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_wifi_auth));
                    } else if (state2.equals(NetworkInfo.DetailedState.SCANNING)) {
                        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_wifi_scan));
                    } else if (state2.equals(NetworkInfo.DetailedState.CONNECTING)) {
                        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_wifi_connecting) + " " + wifiManager.getConnectionInfo().getSSID());
                    } else if (state2.equals(NetworkInfo.DetailedState.CONNECTED)) {
                        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_wifi_connected) + " " + wifiManager.getConnectionInfo().getSSID());
                    } else if (state2.equals(NetworkInfo.DetailedState.OBTAINING_IPADDR)) {
                        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_wifi_obtainip));
                    } else if (state2.equals(NetworkInfo.DetailedState.SUSPENDED)) {
                        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_wifi_connected) + " " + wifiManager.getConnectionInfo().getSSID());
                    } else {
                        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
                    }

                    // toggle
                    toggle.setChecked(true);

                    // icon
                    icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_wifi_on));

                    // onclick
                    setEnabled(true);
                }
                break;
        }
    }

    /**
     * Returns whether the radio is fully on; ENABLING, DISABLING, DISABLED and UNKNOWN all give
     * false.
     */
    private boolean dismissKeyguard() {
        ensureWifiManager();
        boolean enabled;
        switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLED:
                enabled = true;
                break;
            default:
                enabled = false;
                break;
        }
        return enabled;
    }

    /**
     * Looks the service up from the tile's context once and keeps it for every later call.
     */
    private void ensureWifiManager() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * The manager is ensured before registering so it is ready when broadcasts arrive;
     * WIFI_STATE_CHANGED_ACTION is sticky, so registering delivers the current state straight
     * away.
     */
    @Override
    public void onStart() {
        ensureWifiManager();
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, for
        // example when onStop comes without onStart, so any Throwable is swallowed.
        try {
            context.unregisterReceiver(receiver);
        } catch (Throwable ignored) {
        }
    }
}
