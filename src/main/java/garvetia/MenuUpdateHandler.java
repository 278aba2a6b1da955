/*
 * Holds its adapter through a weak reference, so queued messages do not keep the adapter alive.
 * Once the adapter has been collected, handleMessage returns without doing anything.
 */
package garvetia;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Refreshes the menu adapter when a message with what == 0 arrives.
 */
class MenuUpdateHandler extends Handler {

	private final WeakReference ownerRef;

	public MenuUpdateHandler(SenseMenuAdapter m) {
		ownerRef = new WeakReference(m);
	}

	@Override
	public void handleMessage(Message msg) {
		final SenseMenuAdapter owner = (SenseMenuAdapter) ownerRef.get();
		if (owner == null) {
			return;
		}

		switch (msg.what) {
			case 0:
				owner.notifyDataSetChanged();
				break;
		}
	}
}
