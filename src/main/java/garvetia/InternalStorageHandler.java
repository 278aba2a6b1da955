/*
 * Turns each what-0 message into a call to InternalStorageView.updateStats, and that call
 * schedules the next message.
 */
package garvetia;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class InternalStorageHandler extends Handler {

	// Variables
	private final WeakReference owner;

	// Constructor
	public InternalStorageHandler(InternalStorageView owner) {
		// A weak reference keeps queued messages from holding the view in memory.
		this.owner = new WeakReference(owner);
	}

	// Handle message
	@Override
	public void handleMessage(Message msg) {
		// Null after the view is collected, and the message is then ignored.
		InternalStorageView view = (InternalStorageView) owner.get();
		if (view != null && msg.what == 0)
			view.updateStats();
	}

}
