/*
 * Shows and controls mobile data. The row state comes from connectivity and telephony queries, and
 * is kept current by a broadcast receiver and a PhoneStateListener that are active between onStart
 * and onStop. Turning data on or off calls hidden TelephonyManager methods through XposedHelpers
 * and then broadcasts a MOBILEDATA_MODE intent. mobileDataActive is static, so every instance
 * shares it. telephonyManager is fetched only in onStart, so the methods that use it need onStart
 * first.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.R;

public class MobileNetwork extends QsTile {

    /**
     * Static: a value set by one instance is seen by all others and survives onStop. The code
     * shown sets it true in onStart and false only in handleDataState's default branch.
     */
    static boolean mobileDataActive;
    private IntentFilter intentFilter;
    private final BroadcastReceiver dataReceiver;
    /**
     * Set true for data state 0 and false for any other state.
     */
    boolean pendingDataChange;
    /**
     * Last value requested through setMobileData; handleDataState copies it onto the switch.
     */
    boolean mobileDataEnabled;
    Context context;

    ConnectivityManager connectivityManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Null until onStart; setMobileData and onStop use it.
     */
    TelephonyManager telephonyManager;

    public MobileNetwork(Context context, View view) {
        super(context, view);

        this.context = context;
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        dataReceiver = new MobileNetworkReceiver(this);
        phoneStateListener = new MobileNetworkPhoneStateListener(this);

        View.OnClickListener mdl = new MobileNetworkClickListener(this);
        View.OnLongClickListener mll = new MobileLongClickListener(this);

        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_mobile));
        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
        icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_mobile_off));
        root.setOnClickListener(mdl);
        root.setOnLongClickListener(mll);

        // MOBILEDATA_MODE is also the action this class broadcasts, so this tile's receiver can
        // hear its own broadcasts.
        intentFilter = new IntentFilter("android.intent.action.ANY_DATA_STATE");
        intentFilter.addAction("android.intent.action.MOBILEDATA_MODE");
        intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
    }

    /**
     * The hidden calls are wrapped so failures are ignored, and the broadcast is sent either way,
     * carrying the requested state and a sender tag.
     */
    private void setMobileData(boolean enabled) {
        mobileDataEnabled = enabled;
        if (mobileDataEnabled) {
            try {
                XposedHelpers.callMethod(telephonyManager, "enableDataConnectivity");
            } catch (Exception e) {}
        } else {
            try {
                XposedHelpers.callMethod(telephonyManager, "disableDataConnectivity");
            } catch (Exception e) {}
        }
        Intent mobileDataIntent = new Intent("android.intent.action.MOBILEDATA_MODE");
        mobileDataIntent.putExtra("state", mobileDataEnabled);
        mobileDataIntent.putExtra("sender", "MobileNetwork");
        context.sendBroadcast(mobileDataIntent);
    }

    /**
     * Returns true only if the active network is connected and its type equals networkType; a
     * missing manager or no active network gives false.
     */
    private boolean isNetworkConnected(int networkType) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager == null) {
            Log.w("MobileNetworkStatusBarPreference", "couldn't get connectivity manager");
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED) && (info.getType() == networkType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Airplane mode or Wi-Fi being on forces the switch off. The summary and icon then follow the
     * switch: unchecked shows the off look, checked shows the on look.
     */
    final void dismissKeyguard() {
        setEnabled(true);
        if (isAirplaneModeOn() || ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
            setEnabled(true);
            toggle.setChecked(false);
        }
        if (!toggle.isChecked()) {
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_mobile_off));
        } else if (mobileDataActive) {
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_mobile_on));
        } else {
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_mobile_on));
        }
    }

    /**
     * State 0 follows the switch logic; any other state resets the flags, unchecks the switch and
     * disables the row.
     */
    void handleDataState(int state) {
        switch (state) {
            case TelephonyManager.DATA_DISCONNECTED:
                pendingDataChange = true;
                if (mobileDataActive) {
                    setEnabled(false);
                } else {
                    setEnabled(true);
                }
                toggle.setChecked(mobileDataEnabled);
                break;
            default:
                mobileDataActive = false;
                pendingDataChange = false;
                toggle.setChecked(false);
                setEnabled(false);
                break;
        }
    }

    /**
     * Turning on happens only when isNetworkConnected(1) is false; otherwise the call does nothing
     * beyond logging. Turning off always runs, then unchecks the switch and enables the row.
     */
    void setMobileDataEnabled2(boolean enable) {
        Log.d("MobileNetworkStatusBarPreference", "setMobileDataEnabled()...enabled:" + enable);
        if (enable) {
            if (!isNetworkConnected(1)) {
                setMobileData(true);
                toggle.setChecked(true);
                setEnabled(true);
            }
        } else {
            setMobileData(false);
            // getNetworkInfo may return null for a type the device lacks, which would throw here.
            Log.d("MobileNetworkStatusBarPreference", "netstate:" + connectivityManager.getNetworkInfo(0).getState());
            toggle.setChecked(false);
            setEnabled(true);
        }
    }

    final boolean isAirplaneModeOn() {
        // Reads the System table with default 0, so a missing value means airplane mode is off.
        return Settings.System.getInt(
                context.getContentResolver(), "airplane_mode_on", 0) != 0;
    }

    final boolean isMobileConnected() {
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
    }

    @Override
    public void onStart() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        // The switch starts from the live mobile connection, not from mobileDataEnabled.
        toggle.setChecked(isMobileConnected());
        // The listener is registered with event mask 1; onStop clears it by passing 0.
        telephonyManager.listen(phoneStateListener, 1);
        this.context.registerReceiver(dataReceiver, intentFilter);
        // The static flag is only raised here, never cleared, so a stale true stays until
        // handleDataState resets it.
        if ((telephonyManager != null) && (telephonyManager.getDataState() == 1)) {
            mobileDataActive = true;
        }
    }

    @Override
    public void onStop() {
        // An event mask of 0 stops all callbacks to this listener.
        telephonyManager.listen(phoneStateListener, 0);
        try {
            context.unregisterReceiver(dataReceiver);
        } catch (Throwable localThrowable) {
        }
    }

}
