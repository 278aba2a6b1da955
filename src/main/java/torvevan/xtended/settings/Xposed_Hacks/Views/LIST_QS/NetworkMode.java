/*
 * Shows and switches the preferred network mode between two values, stored as mode2g=1 and
 * mode3g=0 in the global "preferred_network_mode" setting. setNetworkMode updates the view, writes
 * the setting, and then asks telephony to apply it, first through the ITelephony service and then
 * through the default Phone object obtained from the host class loader. While started, a receiver
 * listens for connectivity changes. The constructor builds the intent filter and attaches the
 * click listener; onStart depends on that filter.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.android.internal.telephony.ITelephony;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class NetworkMode extends QsTile {

    private IntentFilter intentFilter;
    /**
     * Setting values: 1 shows the 2G label and off icon, and 0 shows the 3G label and on icon.
     */
    private final int mode2g = 1;
    private final int mode3g = 0;
    /**
     * Default Phone object, created and cached on the first setNetworkMode call.
     */
    private Object phone;
    private BroadcastReceiver receiver;
    private View.OnClickListener clickListener;
    private Context context;

    public NetworkMode(Context context, View view) {
        super(context, view);

        this.context = context;
        receiver = new NetworkModeReceiver(this);
        clickListener = new NetworkModeToggle(this);

        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_networkmode));
        toggle.setVisibility(View.VISIBLE);
        // Must run in the constructor: it creates intentFilter, which registerReceiver in onStart
        // uses.
        dismissKeyguard();
    }

    /**
     * The row is disabled after the view update; nothing in this class re-enables it. Both
     * telephony attempts run in turn, and their failures are swallowed or only logged, so the
     * stored setting can change even when neither attempt takes effect.
     */
    final void setNetworkMode(int mode) {
        updateNetworkModeView(mode);
        setEnabled(false);
        Settings.Global.putInt(context.getContentResolver(), "preferred_network_mode", mode);
        Settings.Global.putInt(context.getContentResolver(), "preferred_network_mode", mode);
        try {
            ITelephony telephony = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
            if (telephony != null) {
                XposedHelpers.callMethod(telephony, "setPreferredNetworkType", mode);
            }
        } catch (Throwable ex) {
        }
        try {
            if (phone == null) {
                // The host's PhoneFactory is found through XInit.hostClassLoader; default phones
                // are created once, then the default phone is cached in phone.
                XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.android.internal.telephony.PhoneFactory", XInit.hostClassLoader), "makeDefaultPhones", context);
                this.phone = XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.android.internal.telephony.PhoneFactory", XInit.hostClassLoader), "getDefaultPhone");
            }
            XposedHelpers.callMethod(phone, "setPreferredNetworkType", mode, null);
        } catch (Throwable ex) {
            Log.e("DEV GSM", ex.toString());
        }
    }

    private void dismissKeyguard() {
        intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        root.setOnClickListener(clickListener);
    }

    /**
     * Values other than 1 and 0 leave the switch, summary and icon as they were.
     */
    void updateNetworkModeView(int mode) {
        switch (mode) {
            case mode2g:
                toggle.setChecked(false);
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_2g));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_networkmode_off));
                break;
            case mode3g:
                toggle.setChecked(true);
                summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_3g));
                icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_networkmode_on));
                break;
        }
    }

    /**
     * The 3G view is drawn first and replaced only when the setting equals 1. A missing setting
     * defaults to 0, and any other value, e.g. 9, also shows 3G.
     */
    private void refreshState() {
        updateNetworkModeView(mode3g);
        if (Settings.Global.getInt(this.context.getContentResolver(), "preferred_network_mode", mode3g) == mode2g) {
            updateNetworkModeView(mode2g);
        }
    }

    @Override
    public void onStart() {
        // The receiver is registered before refreshState, so the stored mode is shown immediately
        // on start.
        context.registerReceiver(receiver, intentFilter);
        refreshState();
    }

    @Override
    public void onStop() {
        // Unregistering a receiver that is not registered throws, so an unmatched stop is absorbed
        // here.
        try {
            context.unregisterReceiver(receiver);
        } catch (Throwable localThrowable) {
        }
    }

}
