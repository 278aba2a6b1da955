package garvetia;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

/**
 * Switches the Bluetooth adapter to the opposite of its current state off the UI thread; the
 * tile follows through the adapter's state broadcasts.
 */
class BluetoothToggleTask extends AsyncTask<Void, Void, Void> {
	final BluetoothTile tile;

	BluetoothToggleTask(BluetoothTile tile) {
		this.tile = tile;
	}

	@Override
	protected Void doInBackground(Void... params) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter there is nothing to switch.
		if (adapter != null) {
			if (adapter.isEnabled()) {
				adapter.disable();
			} else {
				adapter.enable();
			}
		}
		return null;
	}
}
