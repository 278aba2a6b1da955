/*
 * Switches the Wi-Fi hotspot off the main thread. When enabling, it first turns Wi-Fi off if Wi-Fi
 * is enabled or enabling. Then it calls the hidden setWifiApEnabled method by reflection, with a
 * null configuration and the requested flag.
 */
package garvetia;

import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import de.robv.android.xposed.XposedHelpers;

class WifiApToggleTask extends AsyncTask<Void, Void, Void> {
	final HotspotTile owner;
	final WifiManager manager;
	final boolean enable;

	WifiApToggleTask(HotspotTile owner, WifiManager manager, boolean enable) {
		this.owner = owner;
		this.manager = manager;
		this.enable = enable;
	}

	@Override
	protected Void doInBackground(Void... args) {
		toggleHotspot(args);
		return null;
	}

	protected Void toggleHotspot(Void... args) {
		final int wifiState = manager.getWifiState();
		if (enable &&
				((wifiState == WifiManager.WIFI_STATE_ENABLING) ||
						(wifiState == WifiManager.WIFI_STATE_ENABLED))) {
			manager.setWifiEnabled(false);
		}
		XposedHelpers.callMethod(manager, "setWifiApEnabled", null, enable);
		return null;
	}
}
