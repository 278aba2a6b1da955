/*
 * Shows and toggles Bluetooth. computeState reads the default adapter's state and maps it to a
 * tile state, giving UNKNOWN when the device has no adapter. Adapter state-change broadcasts
 * update the tile through the same mapping. A tap starts BluetoothToggleTask on the thread-pool
 * executor and immediately sets the state read at that moment; later broadcasts report the
 * transition. A long press opens Bluetooth settings.
 */
package garvetia;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.provider.Settings;

import torvevan.xtended.settings.R;

public class BluetoothTile extends BaseTile {
	public BluetoothTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_bluetooth);
	}
	
	/**
	 * Maps the four adapter states one to one, including the two transitional ones. Any other
	 * value, such as the -1 used when a broadcast carries no state, becomes UNKNOWN.
	 */
	private TileState toTileState(int stateKey) {
		switch (stateKey) {
		case BluetoothAdapter.STATE_ON:
			return TileState.ENABLED;
		case BluetoothAdapter.STATE_OFF:
			return TileState.DISABLED;
		case BluetoothAdapter.STATE_TURNING_ON:
			return TileState.TURNING_ON;
		case BluetoothAdapter.STATE_TURNING_OFF:
			return TileState.TURNING_OFF;
		default:
			return TileState.UNKNOWN;
		}
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_settings_statusbar_listqs_bluetooth_on
				: R.drawable.torvevan_settings_statusbar_listqs_bluetooth_off;
	}

	@Override
	protected TileState computeState() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return TileState.UNKNOWN;

		return toTileState(adapter.getState());
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		final String action = intent.getAction();

		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			setState(toTileState(state));
		}
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_bluetooth_light;
	}

	@Override
	protected void performAction() {
		new BluetoothToggleTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The adapter is read right after the task is started, so this may still show the old
		// state; the state-change broadcast carries the later result.
		setState(computeState());
	}

	@Override
	protected boolean performLongAction() {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		launchIntent(intent);
		return true;
	}

	@Override
	protected IntentFilter getIntentFilter() {
		// A new filter is built on each call, unlike the static filters of the other tiles.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return intentFilter;
	}
}
