/*
 * Quick-settings tile that turns ADB over TCP on port 5555 on and off, gated on Wi-Fi. The
 * constructor builds the Wi-Fi receiver and the click listener, then initView fills in the labels,
 * fetches the WifiManager and passes the current Wi-Fi state to updateWifiState. updateWifiState
 * dispatches on that state: one value shows an obtaining-IP message, another goes through
 * onWifiEnabled, and every other value turns TCP ADB off and greys the tile. dismissKeyguard sets
 * the port when Wi-Fi is on and connected, and disableAdbTcp clears it; both then update summary,
 * toggle and icon.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.view.View;

import torvevan.xtended.settings.R;

public class Adb extends QsTile {
	
	/**
	 * Built in initView and read by onStart, so onStart relies on the constructor having already
	 * run.
	 */
	private IntentFilter intentFilter;
	private Context context;
	private final BroadcastReceiver wifiStateReceiver;
	private View.OnClickListener clickListener;
	/**
	 * Fetched in initView; getWifiIpAddress reads it, so it must be set before any connected-state
	 * summary is built.
	 */
	WifiManager wifiManager;
	
	/**
	 * context is stored and both listeners are created before initView, because initView reads
	 * context and attaches clickListener.
	 */
	public Adb(Context gravityBox, View view) {
		super(gravityBox, view);
		
	    this.context = gravityBox;
		wifiStateReceiver = new WifiStateReceiver(this);
		clickListener = new AdbToggle(this);
		
		initView();
	}
	
	final void updateWifiState(int i) {
		
        // Example: value 2 only shows the obtaining-IP text, value 3 goes to onWifiEnabled, and 0,
        // 1 or any other value falls through to setAdbDisabled.
        switch(i) {
        	default:
	        	setAdbDisabled();
	            break;
	
	        case 2:
	        	summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_wifi_obtainip));
	        	break;
	
	        case 3:
	        	onWifiEnabled();
	            break;
        }
        
	}
	
	final void dismissKeyguard() {
		
        
        // Wi-Fi must be both enabled and not DISCONNECTED; in either failing case only the summary
        // changes and the port property is left untouched.
        NetworkInfo.DetailedState detailedState = ((ConnectivityManager)context.getSystemService(
        		Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
        
        if (!((WifiManager)context.getSystemService("wifi")).isWifiEnabled()) {
        	summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_adb_disabled));
        } else if (detailedState.equals(NetworkInfo.DetailedState.DISCONNECTED)) {
        	summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_adb_noconnectwifi));
        } else {
			try {
				// Setting the port and then cycling sys.usb.config through none back to adb
				// restarts adb so it picks up port 5555; if any of these calls throws, summary,
				// toggle and icon keep their previous values.
				SystemProperties.set("service.adb.tcp.port", "5555");
				SystemProperties.set("sys.usb.config", "none");
				SystemProperties.set("sys.usb.config", "adb");
				summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_adb_connect)+" "+getWifiIpAddress()+":5555");
				toggle.setChecked(true);
				icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_adb_on));
			} catch (Exception e) {}
        }
        
	}
	
	final void disableAdbTcp() {
		// The property reads -1 when it is unset, so a tile that never enabled TCP skips the
		// restart and leaves summary, toggle and icon alone.
		if (!(SystemProperties.getInt("service.adb.tcp.port", -1) == -1)) {
			SystemProperties.set("service.adb.tcp.port", "-1");
			SystemProperties.set("sys.usb.config", "none");
			SystemProperties.set("sys.usb.config", "adb");
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
			toggle.setChecked(false);
			icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_adb_off));
		}
	}

	private void setAdbDisabled() {
		disableAdbTcp();
		// Greying root marks the no-Wi-Fi state, and onWifiEnabled tests root's enabled flag to
		// detect the change back.
		root.setEnabled(false);
		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_adb_disabled));
	}

	private void onWifiEnabled() {
			
		// Reacts only on the disabled-to-enabled transition, so repeated enabled events do not
		// overwrite a summary that is already showing.
		if (!root.isEnabled()) {
			
			root.setEnabled(true);
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
			
			NetworkInfo.DetailedState detailedState = ((ConnectivityManager)context.getSystemService(
					Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
			
			if (detailedState.equals(NetworkInfo.DetailedState.DISCONNECTED)) {
				summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_adb_noconnectwifi));
			} else {
				// The connect address is shown only when the port property already holds 5555,
				// meaning TCP ADB stayed on while Wi-Fi was down.
				if (SystemProperties.getInt("service.adb.tcp.port", -1) == 5555) {
					summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_adb_connect)+" "+getWifiIpAddress()+":5555");
				}
			}
				
		}
		
	}

	private String getWifiIpAddress() {
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        String ipString = String.valueOf(ipAddress & 0xff) + "."
                + ((ipAddress >> 8) & 0xff) + "."
                + ((ipAddress >> 16) & 0xff) + "."
                + ((ipAddress >> 24) & 0xff);
        
        return ipString;
	}

	private void initView() {
		
		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_adb));
		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
	    icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_adb_off));
	    root.setOnClickListener(clickListener);

		intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		
		if (wifiManager == null)
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		updateWifiState(wifiManager.getWifiState());
		
	}

	@Override
	public void onStart() {
		context.registerReceiver(wifiStateReceiver, intentFilter);
	}

	@Override
	public void onStop() {
        try {
            // Any failure here, such as the receiver not being registered, is ignored.
            context.unregisterReceiver(wifiStateReceiver);
        } catch (Throwable t) { }
	}
	
}
