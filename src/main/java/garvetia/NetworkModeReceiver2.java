/*
 * Broadcast receiver that refreshes a 2G/3G tile from the preferred_network_mode global setting.
 * On each broadcast it rereads the setting. A value of exactly 1 shows the tile inactive with the
 * summary "2G". Every other value, including a missing one read as 0, shows it active with "3G".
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

class NetworkModeReceiver2 extends BroadcastReceiver {

        final QuickTileHook hook;
        final XC_MethodHook.MethodHookParam param;
        final View icon;
        final ImageView over;
        final TextView sum;

        NetworkModeReceiver2(QuickTileHook hook, XC_MethodHook.MethodHookParam param, View icon, ImageView over, TextView sum) {
            this.hook = hook;
            this.param = param;
            this.icon = icon;
            this.over = over;
            this.sum = sum;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context or intent means the broadcast is ignored. The setting itself is read
            // through the hooked view's context, not the one passed in.
            if (intent == null || context == null) {
                return;
            }
            if (Settings.Global.getInt(((View) param.thisObject).getContext().getContentResolver(), "preferred_network_mode", 0) == 1) {
                XposedHelpers.callMethod(this.icon, "setLevel", 0, 1);
                XposedHelpers.callMethod(this.over, "setOverlayEnable", false);
                this.sum.setText("2G");
            } else {
                XposedHelpers.callMethod(this.icon, "setLevel", 1, 1);
                XposedHelpers.callMethod(this.over, "setOverlayEnable", true);
                this.sum.setText("3G");
            }
        }

    }
