/*
 * Turns message 0 into a refresh of a weakly held MemoryStatsView, and ignores it once that view
 * has been collected.
 */
package garvetia;

import android.os.Handler;

import java.lang.ref.WeakReference;

class MemoryRefreshHandler extends Handler {
	private final WeakReference ref;

	public MemoryRefreshHandler(MemoryStatsView v) {
		ref = new WeakReference(v);
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		MemoryStatsView v = (MemoryStatsView) ref.get();
		if (v == null)
			return;
		switch (msg.what) {
		case 0:
			v.refresh();
		}
	};

}
