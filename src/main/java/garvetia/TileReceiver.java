package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;

/**
 * One receiver serves all tiles and sends each broadcast only to tiles whose own filter has that
 * action.
 */
class TileReceiver extends BroadcastReceiver {
	final QuickTileBar owner;

	TileReceiver(QuickTileBar owner) {
		this.owner = owner;
	}

	public void registerReceiver() {
		// run on background thread since this is in the main thread
		final Thread r = new Thread(new RegisterReceiverTask(this));
		r.start();
	}

	public void unregisterReceiver() {
		// run on background thread since this is in the main thread
		final Thread u = new Thread(new UnregisterReceiverTask(this));
		u.start();
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		for (BaseTile tile : (Collection<BaseTile>) owner.tiles.values()) {
			// A tile's filter is rebuilt on each call, so a tile must always return the same
			// actions it had at registration.
			if (tile.getIntentFilter().hasAction(intent.getAction())) {
				tile.onBroadcastReceived(c, intent);
			}
		}
	}
}
