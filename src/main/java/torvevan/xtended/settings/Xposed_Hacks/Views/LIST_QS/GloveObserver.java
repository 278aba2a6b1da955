/*
 * Content observer for the glove tile that forwards every change notification, whatever its
 * self-change flag, to the tile's dismissKeyguard on the given handler's thread.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.database.ContentObserver;
import android.os.Handler;

class GloveObserver extends ContentObserver {
    final Glove glove;

    GloveObserver(Glove glove, Handler handler) {
        super(handler);
        this.glove = glove;
    }

    @Override
    public void onChange(boolean z) {
        this.glove.dismissKeyguard();
    }
}
