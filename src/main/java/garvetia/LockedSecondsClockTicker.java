/*
 * Runnable posted by ClockStyleHook on the lock screen clock view that asks the view to refresh
 * itself. updateClock is tried with no arguments and then with true, each in its own try, so
 * whichever signature the build has gets called. If both exist, both run.
 */
package garvetia;

import android.widget.TextView;

import de.robv.android.xposed.XposedHelpers;

class LockedSecondsClockTicker implements Runnable {
    final ClockStyleHook owner;
    final TextView clockView;

    LockedSecondsClockTicker(ClockStyleHook owner, TextView clockView) {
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
