/*
 * Calls startWatching on the tile's shared observer in the background, off the thread that calls
 * onPause.
 */
package garvetia;

import android.os.AsyncTask;

class StartWatchingTask extends AsyncTask<Void, Void, Void> {
	final FlashlightTile tile;

	StartWatchingTask(FlashlightTile tile) {
		this.tile = tile;
	}

	@Override
	protected Void doInBackground(Void... params) {
		tile.observer.startWatching();
		return null;
	}        
}
