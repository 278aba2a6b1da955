/*
 * Mirror of StartTask: on the main thread it unregisters the observer and receiver if they exist,
 * clears loaded and calls onResume on each tile, swallowing any error.
 */
package garvetia;

import android.os.AsyncTask;

import java.util.Collection;

class StopTask extends AsyncTask<Void, Void, String> {
	final QuickTileBar owner;

	StopTask(QuickTileBar owner) {
		this.owner = owner;
	}

	@Override
	protected String doInBackground(Void... args) {
		return null;
	}

	protected void onPostExecute(String result) {
		stopTiles(result);
	}

	protected void stopTiles(String result) {
		try {
			if (owner.settingsObserver != null) {
				owner.settingsObserver.unregisterObserver();
			}
			if (owner.tileReceiver != null) {
				owner.tileReceiver.unregisterReceiver();
			}
			owner.loaded = false;
			
			for (BaseTile tile : (Collection<BaseTile>) owner.tiles.values()) {
				tile.onResume();
			}
		}
		catch (Throwable ignored) {
		}
	}
}
