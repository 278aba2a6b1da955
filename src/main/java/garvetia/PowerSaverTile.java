package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.R;

/**
 * Power saver tile. The state is the platform power save mode where PowerManager has it, and
 * HTC's "user_powersaver_enable" setting otherwise; long press opens HTC's power saver screen.
 */
public class PowerSaverTile extends BaseTile {
	private static final List observedUris = new ArrayList();
	private static final IntentFilter powerSaverFilter = new IntentFilter();
	static {
		observedUris.add(Settings.System.getUriFor("user_powersaver_enable"));
		// The platform broadcast and the one HTC's power manager sends when its toggle changes.
		powerSaverFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
		powerSaverFilter.addAction("com.htc.htcpowermanager.powersaver.ON_NOTIF_TOGGLE_CHANGED");
	}

	public PowerSaverTile() {
		setLabelRes(R.string.torvevan_settings_qs_psaver);
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_xtended_powersaver_on : R.drawable.torvevan_xtended_powersaver_off;
	}

	@Override
	protected TileState computeState() {
		// isPowerSaveMode is API 21; where it fails, a missing or 0 HTC setting means off.
		try {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			return toState(pm.isPowerSaveMode());
		} catch (Throwable t) {
			return toState(Settings.System.getInt(getResolver(), "user_powersaver_enable", 0) != 0);
		}
	}

	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		setState(computeState());
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_powersaver;
	}

	@Override
	protected void performAction() {
		boolean state = computeState() != TileState.ENABLED;
		try {
			// setPowerSaveMode is hidden, so it is looked up by reflection; any failure falls back
			// to HTC's setting and broadcast.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			pm.getClass().getMethod("setPowerSaveMode", boolean.class).invoke(pm, state);
		} catch (Throwable t) {
			Settings.System.putInt(getResolver(), "user_powersaver_enable", state ? 1 : 0);
			Intent intent = new Intent("com.htc.htcpowermanager.powersaver.ON_NOTIF_TOGGLE_CHANGED");
			intent.putExtra("toggle_state", state);
			sendBroadcastIntent(intent);
		}
	}

	@Override
	protected boolean performLongAction() {
		Intent intent = new Intent();
		intent.setClassName("com.htc.htcpowermanager", "com.htc.htcpowermanager.powersaver.PowerSaverActivity");
		launchIntent(intent);
		return true;
	}

	@Override
	protected List getWatchedUris() {
		return observedUris;
	}

	@Override
	protected IntentFilter getIntentFilter() {
		return powerSaverFilter;
	}

	@Override
	protected void onRefresh() {
		setState(computeState());
	}
}
