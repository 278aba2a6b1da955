/*
 * Shows and controls the Wi-Fi hotspot. Hidden WifiManager methods are called through
 * XposedHelpers to query and change the access-point state. Two broadcast receivers are registered
 * in onStart and removed in onStop; dismissKeyguard reads both the access-point state and a
 * separate tether status, and applyWifiApState and applyTetherState map them onto the switch,
 * summary, icon and row enablement. wifiManager is fetched only in onStart, so every method that
 * uses it needs onStart first. Turning the hotspot on switches ordinary Wi-Fi off and records that
 * in "wifi_saved_state" so it can be restored.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.R;

public class HotSpot extends QsTile {

    /**
     * Null until onStart; setHotspotEnabled, setWifiApEnabled and dismissKeyguard dereference it.
     */
    private WifiManager wifiManager;
    /**
     * Last tether status read in dismissKeyguard; replayed by applyWifiApState for value 11.
     */
    private int hotspotState;
    private final BroadcastReceiver tetherReceiver;
    private final BroadcastReceiver stateReceiver;
    /**
     * Set to true in onStart; it gates registration of stateReceiver, its unregistration in
     * onStop, and the replay of the tether status.
     */
    boolean receiversRegistered;
    Context context;

    public HotSpot(Context context, View view) {
        super(context, view);

        this.context = context;
        this.stateReceiver = new HotSpotReceiver(this);
        this.tetherReceiver = new HotSpotTetherReceiver(this);

        View.OnClickListener hsl = new HotSpotClickListener(this);
        View.OnLongClickListener hll = new HotSpotLongClickListener(this);

        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_hotspot));
        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
        icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_hotspot_off));
        root.setOnClickListener(hsl);
        root.setOnLongClickListener(hll);
    }

    /**
     * Returns true whenever airplane mode reads 0. Otherwise the radio is allowed only if the
     * toggleable-radios string contains type, e.g. "bluetooth,wifi" with type "wifi" gives true,
     * and a missing string gives false.
     */
    boolean isRadioAllowed(Context context, String type) {
        int string = Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        if (string == 0) {
            return true;
        } else {
            final String toggleable = Settings.System.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_TOGGLEABLE_RADIOS);
            return toggleable != null && toggleable.contains(type);
        }
    }

    /**
     * With enable false nothing happens. With enable true, Wi-Fi that is on or turning on is
     * switched off first and flagged in "wifi_saved_state"; then the hotspot request is made and
     * the switch is locked. The result is false in every case.
     */
    boolean setHotspotEnabled(boolean enable) {
        if (enable) {
            int wifiState = wifiManager.getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED) {
                wifiManager.setWifiEnabled(false);
                Settings.Secure.putInt(context.getContentResolver(), "wifi_saved_state", 1);
                dismissKeyguard();
            }
            XposedHelpers.callMethod(wifiManager, "setWifiApEnabledMhsRequest",
                    new Object[]{null, true});
            // Only applyTetherState re-enables the switch itself, when the tether status is 1.
            toggle.setEnabled(false);
        }
        return false;
    }

    /**
     * Values 10 and 12 change only the summary, icon and row enablement, leaving the switch as it
     * is and disabling the row. Values 11 and 13 also set the switch and re-enable the row. Any
     * other value falls back to the off look with the row enabled.
     */
    private void applyWifiApState(int value) {
        switch (value) {
            case 10:
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_hotspot_off));
                setEnabled(false);
                break;
            case 11:
                toggle.setChecked(false);
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_hotspot_off));
                // In airplane mode the row stays disabled unless "wifi" is listed as toggleable.
                if (!isRadioAllowed(context, "wifi")) {
                    setEnabled(false);
                } else {
                    setEnabled(true);
                    // Value 11 then replays the stored tether status, which can override the off
                    // look just set, e.g. status 2 checks and locks the switch.
                    if (receiversRegistered) {
                        applyTetherState(hotspotState);
                    }
                }
                break;
            case 12:
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_hotspot_on));
                setEnabled(false);
                break;
            case 13:
                toggle.setChecked(true);
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_hotspot_on));
                setEnabled(true);
                break;
            default:
                toggle.setChecked(false);
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_hotspot_off));
                setEnabled(true);
        }
    }

    /**
     * Trace: Wi-Fi on, enable=true turns Wi-Fi off and writes saved state 1. A later call with
     * enable=false reads 1, turns Wi-Fi back on and writes 0. If the key was never written, the
     * catch leaves 0 and Wi-Fi is not touched.
     */
    void setWifiApEnabled(boolean enable) {
        ContentResolver cr = context.getContentResolver();
        final int wifiState = this.wifiManager.getWifiState();
        if (enable && ((wifiState == WifiManager.WIFI_STATE_ENABLING) ||
                (wifiState == WifiManager.WIFI_STATE_ENABLED))) {
            this.wifiManager.setWifiEnabled(false);
            Settings.Secure.putInt(cr, "wifi_saved_state", 1);
        }
        // The hidden method's boolean result is unboxed; a true result disables the row.
        if ((Boolean) XposedHelpers.callMethod(wifiManager, "setWifiApEnabled", new Object[]{
                null, enable})) {
            setEnabled(false);
        }

        if (!enable) {
            int wifiSavedState = 0;
            try {
                wifiSavedState = Settings.Secure.getInt(cr, "wifi_saved_state");
            } catch (Settings.SettingNotFoundException e) {
                // a missing setting means wifi was not saved
            }
            if (wifiSavedState == 1) {
                this.wifiManager.setWifiEnabled(true);
                Settings.Secure.putInt(cr, "wifi_saved_state", 0);
            }
        }
    }

    /**
     * Reads the tether status and the access-point state, caches the first in hotspotState, and
     * renders the second.
     */
    final void dismissKeyguard() {
        int mhs_status = ((Integer) XposedHelpers.callMethod(wifiManager, "checkWifiApEnabledMhsRequest")).intValue();
        int wifi_ap_state = ((Integer) XposedHelpers.callMethod(wifiManager, "getWifiApState")).intValue();
        this.hotspotState = mhs_status;
        Log.d("HotSpotStatusBarPreference", "mhs status=" + mhs_status);
        Log.d("HotSpotStatusBarPreference", "wifiAp status=" + wifi_ap_state);
        applyWifiApState(wifi_ap_state);
    }

    /**
     * Status 0 or 2 checks and locks the switch. Status 1 unlocks it and shows the off look. Any
     * other value changes nothing.
     */
    private void applyTetherState(int state) {
        if ((state != 2) && (state != 0)) {
            if (state == 1) {
                Log.d("HotSpotStatusBarPreference", "setchecked true summary original");
                toggle.setEnabled(true);
                toggle.setChecked(false);
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_hotspot_off));
            }
        } else {
            Log.d("HotSpotStatusBarPreference", "setchecked false summary starting");
            toggle.setChecked(true);
            toggle.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        // The manager is fetched once and kept across later start/stop cycles.
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        receiversRegistered = true;
        // Because the flag was just set true, the filter is always built and the block below
        // always runs.
        IntentFilter filter = receiversRegistered ? new IntentFilter("android.net.conn.HTC_PERMITTED_TETHER_CHANGE") : null;
        // tetherReceiver listens for the access-point state action, and stateReceiver for the
        // tether-change action.
        context.registerReceiver(tetherReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        if (receiversRegistered) {
            context.registerReceiver(stateReceiver, filter);
            dismissKeyguard();
        }
    }

    @Override
    public void onStop() {
        // unregisterReceiver throws when the receiver is not registered, so a stop without a
        // matching start is absorbed here.
        try {
            context.unregisterReceiver(tetherReceiver);
        } catch (Throwable t) {
        }
        if (receiversRegistered) {
            try {
                context.unregisterReceiver(stateReceiver);
            } catch (Throwable t) {
            }
        }
    }

}
