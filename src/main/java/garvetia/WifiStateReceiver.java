/*
 * Redraws the ADB-over-TCP tile on each broadcast it receives, from the Wi-Fi state and the
 * service.adb.tcp.port system property. Wi-Fi not enabled turns the tile off. Wi-Fi enabled with
 * the port at -1 or unset turns it off with the disabled label, and any other port turns it on
 * with the enabled label. These are the same port rules AdbClickListener toggles on.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.XModuleResources;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

class WifiStateReceiver extends BroadcastReceiver {
	final QuickSettingsHook2 owner;
	final View tile;
	final ImageView overlay;
	final TextView label;

	WifiStateReceiver(QuickSettingsHook2 QuickSettingsHook2, View view,
			ImageView imageView, TextView textView) {
		this.owner = QuickSettingsHook2;
		this.tile = view;
		this.overlay = imageView;
		this.label = textView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The Wi-Fi service comes from the context passed to onReceive, not from a hooked view.
		if (intent != null && context != null) {
			// 3 is WifiManager.WIFI_STATE_ENABLED
			if (((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE)).getWifiState() != 3) {
				// The label is left unchanged here, so it can still read enabled while Wi-Fi is
				// off or changing state.
				XposedHelpers.callMethod(this.tile, "setLevel",
						new Object[] { Integer.valueOf(0), Integer.valueOf(1) });
				XposedHelpers.callMethod(this.overlay, "setOverlayEnable",
						new Object[] { Boolean.valueOf(false) });
			} else if (SystemProperties.getInt("service.adb.tcp.port", -1) == -1) {
				XposedHelpers.callMethod(this.tile, "setLevel",
						new Object[] { Integer.valueOf(0), Integer.valueOf(1) });
				XposedHelpers.callMethod(this.overlay, "setOverlayEnable",
						new Object[] { Boolean.valueOf(false) });
				// Label strings come from the module's resources, loaded from XInit.modulePath.
				this.label.setText(XModuleResources.createInstance(XInit.modulePath, null)
						.getString(R.string.torvevan_settings_statusbar_listqs_disabled));
			} else {
				XposedHelpers.callMethod(this.tile, "setLevel",
						new Object[] { Integer.valueOf(1), Integer.valueOf(1) });
				XposedHelpers.callMethod(this.overlay, "setOverlayEnable",
						new Object[] { Boolean.valueOf(true) });
				this.label.setText(XModuleResources.createInstance(XInit.modulePath, null)
						.getString(R.string.torvevan_settings_statusbar_listqs_enabled));
			}
		}
	}
}
