/*
 * Content observer that, on any change, rereads isPowerSaveOn and passes the result to
 * updateState, running on the handler given to the constructor.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.database.ContentObserver;
import android.os.Handler;

class PowerSaverObserver extends ContentObserver {
    final PowerSaver saver;

    PowerSaverObserver(PowerSaver param, Handler handler) {
        super(handler);
        saver = param;
    }

    @Override
    public void onChange(boolean selfChange) {
        saver.updateState(saver.isPowerSaveOn());
    }
}
