/*
 * Broadcast receiver that redraws the Wi-Fi ADB tile from the current state. If Wi-Fi is not fully
 * enabled, the tile shows off. With Wi-Fi enabled, the service.adb.tcp.port property decides
 * between off and on, and the summary text is set from the module's resources. It mirrors the
 * checks in AdbToggleListener but only reads state and never changes the port.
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

class WifiAdbStatusReceiver extends BroadcastReceiver {

        final QuickTileHook hook;
        final View icon;
        final ImageView over;
        final TextView summary;

        WifiAdbStatusReceiver(QuickTileHook hook, View icon, ImageView over, TextView summary) {
            this.hook = hook;
            this.icon = icon;
            this.over = over;
            this.summary = summary;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }
            // Any state other than WIFI_STATE_ENABLED, including ENABLING and DISABLING, counts as
            // off, and in this branch the summary keeps its previous text.
            if (((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                XposedHelpers.callMethod(this.icon, "setLevel", 0, 1);
                XposedHelpers.callMethod(this.over, "setOverlayEnable", false);
            } else {
                // -1 is both the value AdbToggleListener writes when switching off and the default
                // when the property is unset, so both read as disabled; any other port, for
                // example 5555, reads as enabled.
                if (SystemProperties.getInt("service.adb.tcp.port", -1) == -1) {
                    XposedHelpers.callMethod(this.icon, "setLevel", 0, 1);
                    XposedHelpers.callMethod(this.over, "setOverlayEnable", false);
                    this.summary.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(
                            R.string.torvevan_settings_statusbar_listqs_disabled));
                } else {
                    XposedHelpers.callMethod(this.icon, "setLevel", 1, 1);
                    XposedHelpers.callMethod(this.over, "setOverlayEnable", true);
                    this.summary.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(
                            R.string.torvevan_settings_statusbar_listqs_enabled));
                }
            }
        }

    }
