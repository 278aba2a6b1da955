package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.database.ContentObserver;
import android.os.Handler;

class BrightnessObserver extends ContentObserver {

    //This is the instance of Brightness so that data can be accessed
    final Brightness brightness;

    BrightnessObserver(Brightness br, Handler handler) {
        super(handler);
        brightness = br;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Any brightness setting change triggers a full state refresh.
        brightness.updateState();
    }

}
