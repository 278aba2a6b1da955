/*
 * Runs on a worker thread and registers the shared observer for each URI that any loaded tile
 * watches.
 */
package garvetia;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.List;

class RegisterObserverTask implements Runnable {
	final SettingsObserver observer;

	RegisterObserverTask(SettingsObserver observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		final ContentResolver cr = observer.owner.getContext().getContentResolver();
		for (Uri uri : (List<Uri>) observer.owner.getAllObservedUris()) {
			// false means only changes to this exact URI are reported, not changes to its
			// descendants.
			cr.registerContentObserver(uri, false, observer);
		}
	}
}
