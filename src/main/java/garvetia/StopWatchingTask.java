/*
 * Calls stopWatching on the tile's shared observer in the background; any Throwable it raises is
 * dropped, so the task finishes either way.
 */
package garvetia;

import android.os.AsyncTask;

class StopWatchingTask extends AsyncTask<Void, Void, Void> {
	final FlashlightTile tile;

	StopWatchingTask(FlashlightTile tile) {
		this.tile = tile;
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			tile.observer.stopWatching();
		} catch (Throwable t) {
		}
		return null;
	}
}
