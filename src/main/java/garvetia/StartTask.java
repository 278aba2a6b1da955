/*
 * Starts observation for a QuickTileBar. doInBackground is empty, so startTiles runs on the main
 * thread in onPostExecute. It creates the observer and receiver once, registers both, sets loaded,
 * then refreshes each tile and calls onPause on it.
 */
package garvetia;

import android.os.AsyncTask;

import java.util.Collection;

class StartTask extends AsyncTask<Void, Void, String> {
	final QuickTileBar owner;

	StartTask(QuickTileBar owner) {
		this.owner = owner;
	}

	@Override
	protected String doInBackground(Void... args) {
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		startTiles(result);
	}

	protected void startTiles(String result) {
		try {
			// Created only on the first start and reused across later start and stop cycles.
			if (owner.settingsObserver == null) {
				owner.settingsObserver = new SettingsObserver(owner, owner.handler);
			}
			if (owner.tileReceiver == null) {
				owner.tileReceiver = new TileReceiver(owner);
			}

			owner.settingsObserver.registerObserver();
			owner.tileReceiver.registerReceiver();
			owner.loaded = true;
			
			owner.pauseTiles();

			for (BaseTile tile : (Collection<BaseTile>) owner.tiles.values()) {
				tile.onPause();
			}
		}
		catch (Throwable t) {
		}
	}
}
