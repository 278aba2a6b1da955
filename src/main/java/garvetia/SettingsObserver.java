package garvetia;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.Collection;

class SettingsObserver extends ContentObserver {
	final QuickTileBar owner;

	public SettingsObserver(QuickTileBar parent, Handler handler) {
		super(handler);
		owner = parent;
	}

	public void registerObserver() {
		// run on background thread since this is in the main thread
		final Thread r = new Thread(new RegisterObserverTask(this));
		r.start();
	}

	public void unregisterObserver() {
		// run on background thread since this is in the main thread
		final Thread u = new Thread(new UnregisterObserverTask(this));
		u.start();
	}

	@Override
	public void onChange(boolean selfChange) {
		this.onChange(selfChange, null);
	}

	@SuppressLint("Override")
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		for (BaseTile tile : (Collection<BaseTile>) owner.tiles.values()) {
			// A null URI gives no way to tell what changed, so every tile that watches any URI is
			// refreshed.
			if (uri != null) {
				if (tile.getWatchedUris().contains(uri)) {
					tile.requestRefresh();
				}
			}
			else {
				if (tile.getWatchedUris().size() > 0) {
					tile.requestRefresh();
				}
			}
		}
	}
}
