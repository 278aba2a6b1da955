/*
 * Describes Wi-Fi state as text. getText queries WifiManager and ConnectivityManager, hides the
 * row while Wi-Fi is off, and otherwise picks one of four localized strings, appending the SSID to
 * the two connection strings. start2 registers a WifiReceiver bound to this instance for four
 * Wi-Fi broadcasts, and stop unregisters it.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.XModuleResources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class WiFi extends TextInfo {

	private BroadcastReceiver receiver = new WifiReceiver(this);

	public WiFi(Context c, TextInfo$TextInfoCallback cb) {
		super(c, cb);
	}

	@Override
	protected String getText() {
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		String res;
		// Visibility is sent on every getText call, so the row appears or hides each time the text
		// is recomputed.
		if (!wifiMgr.isWifiEnabled()) {
			sendVisibility(View.GONE);
			res = "";
		} else {
			sendVisibility(View.VISIBLE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			NetworkInfo wifiNetInfo = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// The order of checks matters. The enabling state is tested before connection state,
			// and isConnected before isConnectedOrConnecting, because a connected network also
			// satisfies the latter.
			if (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
				res = XModuleResources.createInstance(XInit.modulePath, null)
						.getString(
								R.string.torvevan_settings_statusbar_stats_wifi_turnon);
			} else if (wifiNetInfo.isConnected()) {
				res = XModuleResources.createInstance(XInit.modulePath, null)
						.getString(
								R.string.torvevan_settings_statusbar_stats_wifi_connected)
						+ " " + wifiInfo.getSSID();
			} else if (wifiNetInfo.isConnectedOrConnecting()) {
				res = XModuleResources.createInstance(XInit.modulePath, null)
						.getString(
								R.string.torvevan_settings_statusbar_stats_wifi_connectin)
						+ " " + wifiInfo.getSSID();
			} else {
				res = XModuleResources.createInstance(XInit.modulePath, null)
						.getString(
								R.string.torvevan_settings_statusbar_stats_wifi_on);
			}
		}
		return res;
	}

	@Override
	protected long getInterval() {
		return 0;
	}

	@Override
	public void start2() {
		IntentFilter filter = new IntentFilter();

		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

		// The same receiver instance is registered on each start2 call and is unregistered by
		// stop.
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void stop() {
		try {
			// Unregistering a receiver that was never registered throws, and the catch absorbs
			// that.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public int getIcon() {
		return R.drawable.torvevan_statusbar_stats_wifi_icon;
	}

	@Override
	protected int getLightIcon() {
		return R.drawable.torvevan_statusbar_stats_wifi_icon_light;
	}
}
