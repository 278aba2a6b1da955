/*
 * Opens a settings screen or activity when a quick-settings tile is long-pressed. The screen is
 * chosen by the tile's label, which is read once from the tile layout when the listener is
 * created. The launch is delegated to a method called by reflection on the layout's tag object,
 * passing an action string, a package and class pair, or a prepared Intent. The long press is
 * always reported as handled.
 */
package garvetia;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import de.robv.android.xposed.XposedHelpers;

import java.io.File;

final class TileLongClickListener implements View.OnLongClickListener {
	/**
	 * This is the tile view the listener was built for. It supplies both the label and the context
	 * used for intent resolution.
	 */
	final LinearLayout layout;
	String label;
	Object tag;

	TileLongClickListener(LinearLayout layout) {
		this.layout = layout;
		// The label and tag are captured once here. A tile whose label or tag changes later keeps
		// using the values from construction time.
		this.label = (String) XposedHelpers.getObjectField(this.layout, "tileLabel");
		this.tag = this.layout.getTag();
	}

	@Override
	public boolean onLongClick(View view) {

		// A null label launches nothing, yet the method still returns true below.
		if (this.label != null) {
			String methodToCall = "startSettingsActivity";
			// API 23 and later use a different launcher method name on the tag object. The
			// arguments passed are the same in both cases.
			if (Build.VERSION.SDK_INT >= 23) {
				methodToCall = "startActivityDismissingKeyguard";
			}
			// A label with no matching case falls through the switch without launching anything.
			switch (this.label) {
			case "bluetooth":
				// Bluetooth
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "android.settings.BLUETOOTH_SETTINGS" });
				break;
			case "wifi":
				// Wifi
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "android.settings.WIFI_SETTINGS" });
				break;
			case "wifi_hotspot":
				// Wifi Hotspot
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "com.htc.WifiRouter", "com.htc.WifiRouter.WifiRouter" });
				break;
			case "nfc":
				// NFC
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "android.settings.NFC_SETTINGS" });
				break;
			case "gps":
				// GPS
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "android.settings.LOCATION_SOURCE_SETTINGS" });
				break;
			case "auto_sync":
				// Sync
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "android.settings.SYNC_SETTINGS" });
				break;
			case "do_not_disturb":
				// DND
				if (new Intent("com.htc.settings.DND_SETTINGS").resolveActivityInfo(this.layout.getContext().getPackageManager(), 0) != null) {
					XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "com.htc.settings.DND_SETTINGS" });
				} else {
					XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "android.settings.ZEN_MODE_SETTINGS" });
				}
				break;
			case "mobile_data":
				// Mobile data
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "com.android.phone", "com.android.phone.MobileNetworkSettings" });
				break;
			case "apn":
				// APN
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "com.android.settings", "com.android.settings.CdmaApnSettings" });
				break;
			case "power_saver":
				// Power Saving Mode
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "com.htc.htcpowermanager", "com.htc.htcpowermanager.powersaver.PowerSaverActivity" });
				break;
			case "power_saver_ex":
				// Power Saving Mode Extreme
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "com.htc.htcpowermanager.EXTREME_POWER_SAVER_CONFIRM" });
				break;
			case "xsound":
				// Xtended Sound
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "torvevan.xtended.settings", "torvevan.xtended.settings.Sound" });
				break;
			case "sound_profile":
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "android.settings.SOUND_SETTINGS" });
				break;
			case "xflashlight":
				// Flashlight
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "com.htc.flashlight", "com.htc.flashlight.FlashlightActivity" });
				break;
			case "rotation":
				// Auto Rotation
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { "android.settings.DISPLAY_SETTINGS" });
				break;
			case "brightness":
				// Brightness
				Intent brightness = new Intent("android.settings.DISPLAY_SETTINGS");
				brightness.putExtra(":android:show_preference", "brightness");
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { brightness });
				break;
			case "timeout":
				// Screen Timeout
				Intent timeout = new Intent("android.settings.DISPLAY_SETTINGS");
				timeout.addCategory("android.intent.category.DEFAULT");
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { timeout });
				break;
			case "screenshot":
				// Screenshot
				File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
				String dir = file.getAbsolutePath();
				int bucketId = dir.toLowerCase().hashCode();
				Intent screenshotIntent = new Intent("com.htc.album.action.VIEW_FOLDER_IN_THUMBNAIL");
				screenshotIntent.putExtra("folder_type", "collection_regular_bucket " + bucketId + " Screenshots");
				screenshotIntent.putExtra("entry_from", "Screenshots");
				screenshotIntent.setDataAndType(null, "image/*");
				// NEW_TASK is set because the launch can come from outside an activity. SINGLE_TOP
				// reuses an instance that is already on top.
				screenshotIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				XposedHelpers.callMethod(this.tag, methodToCall, new Object[] { screenshotIntent });
				break;
			}
		}
		// Returning true consumes the long press, so the tile's plain click does not also fire.
		return true;
	}
}
