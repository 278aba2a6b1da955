/*
 * Content observer for the GPS tile that forwards every change notification, whatever its
 * self-change flag, to the tile's dismissKeyguard on the given handler's thread.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.database.ContentObserver;
import android.os.Handler;

class GpsObserver extends ContentObserver {
    final GPS gps;

    GpsObserver(GPS gps, Handler handler) {
        super(handler);
        this.gps = gps;
    }

    @Override
    public void onChange(boolean z) {
        this.gps.dismissKeyguard();
    }
}
