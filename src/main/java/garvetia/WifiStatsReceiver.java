/*
 * On each registered wifi broadcast, this handler reads the current wifi state and writes a status
 * line: off, turning on, connected or connecting with the SSID, or on. It also sets the signal bar
 * from the connected network's RSSI. The widgets it updates are passed in by WifiStatsView and
 * held in final fields.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ProgressBar;

import java.util.List;

import torvevan.xtended.settings.R;

class WifiStatsReceiver extends BroadcastReceiver {
	final WifiStatsView parent;
	final Context context;
	final android.support.v7.widget.AppCompatTextView statusText;
	final ProgressBar signalBar;

	WifiStatsReceiver(WifiStatsView parent, Context context, android.support.v7.widget.AppCompatTextView statusText, ProgressBar signalBar) {
		this.parent = parent;
		this.context = context;
		this.statusText = statusText;
		this.signalBar = signalBar;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// Uses the context stored at construction, not the one delivered with the broadcast.
		WifiManager myWifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager cMgr =(ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiInfo myWifiInfo  = myWifiManager.getConnectionInfo();
		NetworkInfo Wifi = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if( !myWifiManager.isWifiEnabled())
		{
			statusText.setText(this.context.getString(R.string.torvevan_settings_statusbar_stats_wifi_off));
			signalBar.setProgress(0);
		} else if( myWifiManager.getWifiState()== 2) { //WifiManager.WIFI_STATE_ENABLING
			statusText.setText(this.context.getString(R.string.torvevan_settings_statusbar_stats_wifi_turnon));
		} else {
			// Connected is checked before connecting because isConnectedOrConnecting is also true
			// once connected.
			if (Wifi.isConnected()) {
				statusText.setText(this.context.getString(R.string.torvevan_settings_statusbar_stats_wifi_connected) + " " + myWifiInfo.getSSID());
			} else if (Wifi.isConnectedOrConnecting()) {
				statusText.setText(this.context.getString(R.string.torvevan_settings_statusbar_stats_wifi_connectin)  + " " + myWifiInfo.getSSID());
			} else {
				statusText.setText(this.context.getString(R.string.torvevan_settings_statusbar_stats_wifi_on));
			}
		}

		//Get connected WiFi signal strength

		try {

			// Any failure, such as a null scan list, is swallowed and the bar keeps its last
			// value; the bar only changes when a scan result's BSSID matches the connected one.
			List<ScanResult> scanResults = myWifiManager.getScanResults();
			for (ScanResult scanResult : scanResults) {
				if (scanResult.BSSID.equals(myWifiManager.getConnectionInfo().getBSSID())) {
					// calculateSignalLevel returns 0 to levels-1, so with max 100 it asks for 101
					// levels and yields 0 to 100, covering the bar's full range.
					int strengthPercentage = WifiManager.calculateSignalLevel(
							myWifiManager.getConnectionInfo().getRssi(), signalBar.getMax() + 1);
					signalBar.setProgress(strengthPercentage);
				}
			}

		} catch (Throwable throwable) {

		}

	}

}
