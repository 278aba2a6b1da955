/*
 * Content observer that calls Rotation.updateState on each change, running on the handler passed
 * to the constructor.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.database.ContentObserver;
import android.os.Handler;

class RotationObserver extends ContentObserver {
    final Rotation rotation;

    RotationObserver(Rotation hr, Handler h) {
        super(h);
        rotation = hr;
    }

    @Override
    public void onChange(boolean selfChange) {
        rotation.updateState();
    }
}
