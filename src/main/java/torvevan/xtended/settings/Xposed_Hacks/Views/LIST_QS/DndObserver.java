package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.database.ContentObserver;
import android.os.Handler;

class DndObserver extends ContentObserver {

    //This is the instance of DND so that data can be accessed
    final DND dnd;

    DndObserver(DND dnd, Handler handler) {
        super(handler);
        this.dnd = dnd;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Observed changes only call dismissKeyguard; the toggle is not updated here.
        dnd.dismissKeyguard();
    }

}
