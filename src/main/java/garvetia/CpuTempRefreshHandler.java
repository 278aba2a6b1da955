/*
 * Delivers message 0 to a weakly held CpuTempView as a refresh call, and drops it once that view
 * has been collected.
 */
package garvetia;

import android.os.Handler;

import java.lang.ref.WeakReference;

class CpuTempRefreshHandler extends Handler {
	private final WeakReference ref;

	public CpuTempRefreshHandler(CpuTempView v) {
		ref = new WeakReference(v);
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		CpuTempView v = (CpuTempView) ref.get();
		if (v == null)
			return;
		switch (msg.what) {
		case 0:
			v.refresh();
		}
	};

}
