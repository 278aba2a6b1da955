package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import torvevan.xtended.settings.R;

/**
 * Mobile data tile: on while a mobile network is connected. A tap switches data through
 * QuickActions.toggleMobileData, a long press opens the phone's mobile network settings.
 */
public class MobileNetworkTile extends BaseTile {
	private static final IntentFilter dataFilter = new IntentFilter();
	static {
		dataFilter.addAction("android.intent.action.ANY_DATA_STATE");
		dataFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		dataFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	}

	public MobileNetworkTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_mobile);
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_xtended_mobile_on : R.drawable.torvevan_xtended_mobile_off;
	}

	@Override
	protected TileState computeState() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without mobile networking has no mobile network info and shows off.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return toState(info != null && info.isConnected());
	}

	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		setState(computeState());
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_mobile_data_light;
	}

	@Override
	protected void performAction() {
		// Does nothing while airplane mode is on.
		QuickActions.toggleMobileData(context);
	}

	@Override
	protected boolean performLongAction() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.phone", "com.android.phone.MobileNetworkSettings");
		launchIntent(intent);
		return true;
	}

	@Override
	protected IntentFilter getIntentFilter() {
		return dataFilter;
	}
}
