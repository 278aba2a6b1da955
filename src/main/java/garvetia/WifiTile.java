/*
 * Quick settings tile for Wi-Fi. toTileState maps the platform's Wi-Fi states to tile states, both
 * when polling WifiManager and when a state broadcast arrives. A tap shows turning on or turning
 * off at once and hands the switch to WifiToggleTask in the background. The next state broadcast
 * then reports the settled state. A long press opens the system Wi-Fi settings.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import torvevan.xtended.settings.R;

public class WifiTile extends BaseTile {

    public WifiTile() {
        setLabelRes(R.string.torvevan_settings_statusbar_listqs_wifi);
    }

    private TileState toTileState(final int state) {
        TileState ret;
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLED:
                ret = TileState.ENABLED;
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                ret = TileState.DISABLED;
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                ret = TileState.TURNING_ON;
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                ret = TileState.TURNING_OFF;
                break;
            // Covers the platform's unknown state and the -1 default used when the broadcast lacks
            // the extra.
            default:
                ret = TileState.UNKNOWN;
        }
        return ret;
    }

    @Override
    protected int getStateIconRes(boolean dark) {
        int iconRes;
        iconRes = (dark)
                  ? R.drawable.torvevan_settings_statusbar_listqs_wifi_on
                  : R.drawable.torvevan_settings_statusbar_listqs_wifi_off;

        return iconRes;
    }

    @Override
    protected TileState computeState() {
        // A missing WifiManager leaves the state unknown.
        TileState ret = TileState.UNKNOWN;
        final WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        if (wm != null) {
            final int state = wm.getWifiState();
            ret = toTileState(state);
        }
        return ret;
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // Only the state-changed action is handled, and it is also the only action in this tile's
        // filter.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            final int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            setState(toTileState(state));
        }
    }

    @Override
    protected int getDefaultIconRes() {
        int iconRes;
        iconRes = R.drawable.torvevan_xtended_wifi_light;

        return iconRes;
    }

    @Override
    protected void performAction() {
        final WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        if (wm != null) {
            // Any state other than enabled, including turning off or unknown, requests enabling;
            // for example, tapping while Wi-Fi is disabling turns it back on.
            final boolean enabled = computeState() != TileState.ENABLED;
            setState(enabled ? TileState.TURNING_ON : TileState.TURNING_OFF);

            new WifiToggleTask(this, wm, enabled).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected boolean performLongAction() {
        final Intent wifi = new Intent("android.settings.WIFI_SETTINGS");
        wifi.addCategory(Intent.CATEGORY_DEFAULT);
        launchIntent(wifi);
        return true;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        // A new filter is built on each call.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return filter;
    }
}
