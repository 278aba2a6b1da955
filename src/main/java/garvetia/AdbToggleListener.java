/*
 * Click handler for a quick-settings tile that switches ADB over TCP on Wi-Fi. Each click first
 * checks that Wi-Fi is enabled and not disconnected; if either check fails, it shows a short toast
 * and stops. Otherwise it flips the service.adb.tcp.port system property between 5555 and -1 and
 * updates the tile's icon level, overlay and summary text to match. Strings are loaded from the
 * module's own resources at XInit.modulePath on every use, and the context comes from the hooked
 * view held in param.thisObject.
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

class AdbToggleListener implements View.OnClickListener {
        final QuickTileHook hook;
        final XC_MethodHook.MethodHookParam param;

        /**
         * Tile views updated by reflection: icon gets setLevel, over gets setOverlayEnable, and
         * summary gets the enabled or disabled text.
         */
        final View icon;
        final ImageView over;
        final TextView summary;

        AdbToggleListener(QuickTileHook hook, XC_MethodHook.MethodHookParam param, View icon, ImageView over, TextView summary) {
            this.hook = hook;
            this.param = param;
            this.icon = icon;
            this.over = over;
            this.summary = summary;
        }

        @Override
        public void onClick(View v) {
            // With Wi-Fi turned off, the click only shows a message and leaves the port property
            // untouched.
            if (!((WifiManager) ((View) param.thisObject).getContext().getSystemService(Context.WIFI_SERVICE))
                    .isWifiEnabled()) {
                Toast.makeText(
                        ((View) param.thisObject).getContext(),
                        XModuleResources.createInstance(XInit.modulePath, null).getString(
                                R.string.torvevan_settings_statusbar_listqs_adb_disabled), Toast.LENGTH_SHORT).show();
                return;
            }

            // Wi-Fi can be enabled but still in the DISCONNECTED detailed state, so this second
            // guard also returns early, with a different message.
            if (((ConnectivityManager) ((View) param.thisObject).getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState()
                    .equals(NetworkInfo.DetailedState.DISCONNECTED)) {
                Toast.makeText(
                        ((View) param.thisObject).getContext(),
                        XModuleResources.createInstance(XInit.modulePath, null).getString(
                                R.string.torvevan_settings_statusbar_listqs_adb_noconnectwifi), Toast.LENGTH_SHORT).show();
                return;
            }

            // A port of -1 is also the default when the property is unset, so both cases mean TCP
            // ADB is off and this branch turns it on with port 5555.
            if (SystemProperties.getInt("service.adb.tcp.port", -1) == -1) {
                SystemProperties.set("service.adb.tcp.port", "5555");
                // Setting sys.usb.config to none and then back to adb restarts adb so that the new
                // port setting is applied; the off branch repeats the same pair.
                SystemProperties.set("sys.usb.config", "none");
                SystemProperties.set("sys.usb.config", "adb");
                XposedHelpers.callMethod(this.icon, "setLevel", 1, 1);
                XposedHelpers.callMethod(this.over, "setOverlayEnable", true);
                Toast.makeText(
                        ((View) param.thisObject).getContext(),
                        XModuleResources.createInstance(XInit.modulePath, null).getString(
                                R.string.torvevan_settings_statusbar_listqs_adb_connect)
                                + " "
                                + QuickSettingsHook3.getWifiIpAddress(((View) param.thisObject).getContext())
                                + ":5555", Toast.LENGTH_SHORT).show();
                this.summary.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(
                        R.string.torvevan_settings_statusbar_listqs_enabled));
            } else {
                // Writing -1 makes both the next click and WifiAdbStatusReceiver read TCP ADB as
                // off again.
                SystemProperties.set("service.adb.tcp.port", "-1");
                SystemProperties.set("sys.usb.config", "none");
                SystemProperties.set("sys.usb.config", "adb");
                XposedHelpers.callMethod(this.icon, "setLevel", 0, 1);
                XposedHelpers.callMethod(this.over, "setOverlayEnable", false);
                this.summary.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(
                        R.string.torvevan_settings_statusbar_listqs_disabled));
            }
        }
    }
