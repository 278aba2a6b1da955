/*
 * Shows and toggles airplane mode through the global AIRPLANE_MODE_ON setting. The tile watches
 * that setting's URI and the airplane-mode broadcast, and both paths recompute the state from the
 * setting instead of reading broadcast extras. A tap writes the inverted value and sends the
 * change broadcast itself. A long press opens the system airplane-mode settings.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.R;

public class AirplaneModeTile extends BaseTile {
	private static final List observedUris;
	private static final IntentFilter airplaneFilter;

	public AirplaneModeTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_airplane);
	}
	
	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_xtended_airplane_on : R.drawable.torvevan_xtended_airplane_off;
	}

	@Override
	protected TileState computeState() {
		return toState(Settings.Global.getInt(getResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
	}

	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		setState(computeState());
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_airplane_light;
	}

	@Override
	protected void performAction() {
		// True when the tile is off, so it already holds the new value: from DISABLED it writes 1
		// and sends state true.
		boolean currentlyOn = (computeState() == TileState.DISABLED);
		Settings.Global.putInt(getResolver(), Settings.Global.AIRPLANE_MODE_ON, currentlyOn ? 1 : 0);

		final Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", currentlyOn);
		context.sendBroadcast(intent);
	}

	@Override
	protected boolean performLongAction() {
		final Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		launchIntent(intent);
		return true;
	}

	@Override
	protected List getWatchedUris() {
		return observedUris;
	}

	@Override
	protected IntentFilter getIntentFilter() {
		return airplaneFilter;
	}
	

	@Override
	protected void onRefresh() {
		setState(computeState());
	}

	static {
		// Filled once when the class loads and shared by every instance. The filter's action
		// string is the one ACTION_AIRPLANE_MODE_CHANGED uses, so the tile also receives the
		// broadcast it sends itself.
		observedUris = new ArrayList();
		observedUris.add(Settings.Global.getUriFor(Settings.Global.AIRPLANE_MODE_ON));
		airplaneFilter = new IntentFilter("android.intent.action.AIRPLANE_MODE");
	}
}
