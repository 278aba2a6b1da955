/*
 * Toggles ADB over TCP from a quick-settings tile click, but only while Wi-Fi is enabled and its
 * connection is not DISCONNECTED. The service.adb.tcp.port system property is both the switch and
 * the stored state: -1 or unset means off, 5555 means on. After the port changes, sys.usb.config
 * is set to none and back to adb. The tile level, overlay and label are then updated to match, and
 * enabling also shows a toast with the device's Wi-Fi IP and port.
 */
package garvetia;

import android.content.Context;
import android.content.res.XModuleResources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

class AdbClickListener implements View.OnClickListener {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final View tile;
	final ImageView overlay;
	final TextView label;

	AdbClickListener(QuickSettingsHook2 QuickSettingsHook2, XC_MethodHook.MethodHookParam methodHookParam,
			View view, ImageView imageView, TextView textView) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.tile = view;
		this.overlay = imageView;
		this.label = textView;
	}

	@Override
	public void onClick(View view) {
		// Each check reads system services from the context of the hooked view
		// (hookParam.thisObject), not from the clicked view argument. Failing either Wi-Fi check
		// only shows a toast and leaves the port untouched.
		if (!((WifiManager) ((View) this.hookParam.thisObject).getContext()
				.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
			// The R ids belong to the module, so each string is resolved against the module's own
			// resources, loaded through XModuleResources from XInit.modulePath.
			Toast.makeText(((View) this.hookParam.thisObject).getContext(), XModuleResources
					.createInstance(XInit.modulePath, null).getString(
							R.string.torvevan_settings_statusbar_listqs_adb_disabled),
					Toast.LENGTH_SHORT).show();
		} else if (((ConnectivityManager) ((View) this.hookParam.thisObject).getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(1)
				.getDetailedState().equals(NetworkInfo.DetailedState.DISCONNECTED)) {
			Toast.makeText(((View) this.hookParam.thisObject).getContext(), XModuleResources
					.createInstance(XInit.modulePath, null).getString(
							R.string.torvevan_settings_statusbar_listqs_adb_noconnectwifi),
					Toast.LENGTH_SHORT).show();
		} else if (SystemProperties.getInt("service.adb.tcp.port", -1) == -1) {
			// Enable ADB over TCP and cycle the USB config so adbd picks it up
			SystemProperties.set("service.adb.tcp.port", "5555");
			SystemProperties.set("sys.usb.config", "none");
			SystemProperties.set("sys.usb.config", "adb");
			// setLevel(1, 1) together with an enabled overlay marks the tile on. The disable
			// branch uses level 0 and a disabled overlay, the same pairing as the other toggle
			// tiles here.
			XposedHelpers.callMethod(this.tile, "setLevel",
					new Object[] { Integer.valueOf(1), Integer.valueOf(1) });
			XposedHelpers.callMethod(this.overlay, "setOverlayEnable",
					new Object[] { Boolean.valueOf(true) });
			// The toast appends ":5555" by hand, so it must stay equal to the port written above.
			// The IP part comes from QuickSettingsHook.getWifiIpAddress.
			Toast.makeText(
					((View) this.hookParam.thisObject).getContext(),
					XModuleResources.createInstance(XInit.modulePath, null).getString(
							R.string.torvevan_settings_statusbar_listqs_adb_connect)
							+ " "
							+ QuickSettingsHook
									.getWifiIpAddress(((View) this.hookParam.thisObject)
											.getContext()) + ":5555", Toast.LENGTH_SHORT).show();
			this.label.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(
					R.string.torvevan_settings_statusbar_listqs_enabled));
		} else {
			// Any port other than -1 counts as on, so this branch writes -1 and repeats the
			// none-then-adb cycle. Unlike enabling, it shows no toast.
			SystemProperties.set("service.adb.tcp.port", "-1");
			SystemProperties.set("sys.usb.config", "none");
			SystemProperties.set("sys.usb.config", "adb");
			XposedHelpers.callMethod(this.tile, "setLevel",
					new Object[] { Integer.valueOf(0), Integer.valueOf(1) });
			XposedHelpers.callMethod(this.overlay, "setOverlayEnable",
					new Object[] { Boolean.valueOf(false) });
			this.label.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(
					R.string.torvevan_settings_statusbar_listqs_disabled));
		}
	}
}
