/*
 * A Wi-Fi hotspot tile. Its state comes from two sources, both mapped through toTileState: the
 * hidden getWifiApState method, called by reflection through XposedHelpers, and
 * WIFI_AP_STATE_CHANGED broadcasts. A tap shows a transitional state at once and hands the actual
 * switch to WifiApToggleTask on the thread pool, and later broadcasts update the tile. A long
 * press opens the tethering settings activity.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.R;

public class HotspotTile extends BaseTile {

	public HotspotTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_hotspot);
	}

	// maps the hidden WIFI_AP_STATE_* values to a tile state
	private TileState toTileState(int state) {
		switch (state) {
    	case 10: 
    		return TileState.TURNING_OFF;
    	case 11: 
    		return TileState.DISABLED;
    	case 12: 
    		return TileState.TURNING_ON;
    	case 13: 
    		return TileState.ENABLED;
    	// Values outside 10 to 13, including the -1 fallback used for broadcasts, give UNKNOWN.
    	default: 
    		return TileState.UNKNOWN;
		}
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_wifi_router_light;
	}
	
	@Override
	protected int getStateIconRes(boolean light) {
		return light ? R.drawable.torvevan_settings_statusbar_listqs_hotspot_on
				: R.drawable.torvevan_settings_statusbar_listqs_hotspot_off;
	}

	@Override
	protected TileState computeState() {
		final WifiManager tm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (tm != null) {
			return toTileState((Integer) XposedHelpers.callMethod(tm, "getWifiApState"));
		}
		// A null WifiManager gives UNKNOWN instead of failing.
		return TileState.UNKNOWN;
	}

	@Override
	protected void performAction() {
		final WifiManager tm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (tm != null) {
			// Any state except ENABLED, including UNKNOWN and TURNING_ON, leads to turning the
			// hotspot on.
			boolean newState = computeState() != TileState.ENABLED;
			setState(newState ? TileState.TURNING_ON : TileState.TURNING_OFF);
			// THREAD_POOL_EXECUTOR lets the toggle run alongside other AsyncTasks instead of
			// waiting behind them on the default serial executor.
			new WifiApToggleTask(this, tm, newState).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	protected boolean performLongAction() {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
		launchIntent(intent);
		return true;
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
			setState(toTileState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)));
		}
	}

	@Override
	protected IntentFilter getIntentFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		return filter;
	}
}
