/*
 * Redraws the network mode tile from the preferred_network_mode global setting on each broadcast
 * it receives, regardless of the intent's action. Mode 1 yields level 0 and a disabled overlay.
 * Every other value, including a missing setting read as 0, yields level 1 and an enabled overlay.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class NetworkModeReceiver extends BroadcastReceiver {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final View tile;
	final ImageView overlay;
	final TextView label;

	NetworkModeReceiver(QuickSettingsHook2 QuickSettingsHook2,
			XC_MethodHook.MethodHookParam methodHookParam, View view,
			ImageView imageView, TextView textView) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.tile = view;
		this.overlay = imageView;
		this.label = textView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or context leaves the tile as it is. The setting is read through the
		// hooked view's context rather than the context passed in.
		if (intent != null && context != null) {
			// Mode 1 is shown as "2G", anything else as "3G"
			if (Settings.Global.getInt(((View) this.hookParam.thisObject).getContext()
					.getContentResolver(), "preferred_network_mode", 0) == 1) {

				XposedHelpers.callMethod(this.tile, "setLevel",
						new Object[] { Integer.valueOf(0), Integer.valueOf(1) });
				XposedHelpers.callMethod(this.overlay, "setOverlayEnable",
						new Object[] { Boolean.valueOf(false) });
				this.label.setText("2G");
				return;
			}

			XposedHelpers.callMethod(this.tile, "setLevel", new Object[] { Integer.valueOf(1),
					Integer.valueOf(1) });
			XposedHelpers.callMethod(this.overlay, "setOverlayEnable",
					new Object[] { Boolean.valueOf(true) });
			this.label.setText("3G");
		}
	}
}
