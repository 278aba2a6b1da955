/*
 * Drives the once-a-second CPU refresh: message 0 calls back into updateCpuUsage. The weak
 * reference lets a discarded view be collected while ticks are still queued.
 */
package garvetia;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CpuUpdateHandler extends Handler {
	private final WeakReference ownerRef;

	public CpuUpdateHandler(CpuStatsView owner) {
		ownerRef = new WeakReference(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		CpuStatsView cpuStatsView = (CpuStatsView) ownerRef.get();
		if (cpuStatsView != null && msg.what == 0) {
			cpuStatsView.updateCpuUsage();
		}
	}
}
