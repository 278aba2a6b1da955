/*
 * Runnable posted by ClockStyleHook on the status bar clock view that asks the view to refresh
 * itself. updateClock is tried with no arguments and then with true, each in its own try, so
 * whichever signature exists is called. If both exist, both run.
 */
package garvetia;

import android.widget.TextView;

import de.robv.android.xposed.XposedHelpers;

class SecondsClockTicker implements Runnable {
    final ClockStyleHook owner;
    final TextView clockView;

    SecondsClockTicker(ClockStyleHook owner, TextView clockView) {
        this.owner = owner;
        this.clockView = clockView;
    }

    @Override
    public void run() {
        try {
            XposedHelpers.callMethod(this.clockView, "updateClock", new Object[0]);
        } catch (Throwable th) {
        }
        try {
            XposedHelpers.callMethod(this.clockView, "updateClock", new Object[]{Boolean.valueOf(true)});
        } catch (Throwable th) {
        }
    }
}
