/*
 * Turns each what-0 message into a call to ExternalStorageView.updateStats, and that call then
 * schedules the next message.
 */
package garvetia;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ExternalStorageHandler extends Handler {

	// Variables
	private final WeakReference owner;

	// Constructor
	public ExternalStorageHandler(ExternalStorageView owner) {
		// A weak reference lets the view be collected while delayed messages are still queued.
		this.owner = new WeakReference(owner);
	}

	// Handle message
	@Override
	public void handleMessage(Message msg) {
		// Null once the view is gone, and the message is then dropped.
		ExternalStorageView view = (ExternalStorageView) owner.get();
		if (view != null && msg.what == 0)
			view.updateStats();
	}

}
