/*
 * Takes one traffic sample per message for NetworkSpeedView. It divides the byte deltas since the
 * view's last sample by the elapsed time, stores the new totals and time back on the view, writes
 * the value and unit text, and schedules the next tick. It holds the view weakly and does nothing
 * once the view has been collected.
 */
package garvetia;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

class SpeedHandler extends Handler {
    public SpeedHandler(final NetworkSpeedView view) {
        viewRef = new WeakReference(view);
    }

    private final WeakReference viewRef;

    @Override
    public void handleMessage(Message msg) {
        final NetworkSpeedView view = (NetworkSpeedView) viewRef.get();
        if (view == null) {
            return;
        }

        final DecimalFormat formatWithDecimals = new DecimalFormat("###0.0");

        // When no time has passed, the rates are zeroed to avoid dividing by zero.
        final long deltaTime = SystemClock.elapsedRealtime() - view.lastUpdateTime;
        if (deltaTime == 0) {
            view.txSpeed = 0;
            view.rxSpeed = 0;
        } else {
            // Bytes times 1000 over milliseconds gives bytes per second, and dividing by 1024
            // gives KB/s. For example, 51200 bytes in 500 ms gives 100 KB/s.
            view.txSpeed = (1000 * (TrafficStats.getTotalTxBytes() - view.lastTxBytes)
                            / 1024.0f / deltaTime);
            view.rxSpeed = (1000 * (TrafficStats.getTotalRxBytes() - view.lastRxBytes)
                            / 1024.0f / deltaTime);
        }

        view.totalSpeed = view.txSpeed + view.rxSpeed;
        view.lastRxBytes = TrafficStats.getTotalRxBytes();
        view.lastTxBytes = TrafficStats.getTotalTxBytes();
        view.lastUpdateTime = SystemClock.elapsedRealtime();

        final DecimalFormat formatNoDecimals = new DecimalFormat("###0");

        // For example, 2048 KB/s shows 2.0 MB/s, 0.005 KB/s shows 5 B/s, and rates in between show
        // whole KB/s, so 0.6 KB/s shows 1.
        if (view.totalSpeed / 1024d >= 1.0) {
            view.valueText.setText(formatWithDecimals.format(view.totalSpeed / 1024));
            view.unitText.setText("MB/s");
        } else if (view.totalSpeed <= 0.0099) {
            view.valueText.setText("" + formatNoDecimals.format(view.totalSpeed * 1024));
            view.unitText.setText("B/s");
        } else {
            view.valueText.setText(formatNoDecimals.format(view.totalSpeed));
            view.unitText.setText("KB/s");
        }
        // Each message reschedules the next tick, so sampling continues every second while the
        // view exists.
        view.scheduleUpdate();
        super.handleMessage(msg);
    }
}
