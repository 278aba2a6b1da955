package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.database.ContentObserver;
import android.os.Handler;

class WifiCallObserver extends ContentObserver {

    //This is the instance of WifiCall so that data can be accessed
    final WifiCall call;

    WifiCallObserver(WifiCall wc, Handler handler) {
        super(handler);
        call = wc;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Any settings change that is observed only triggers dismissKeyguard; the toggle is not
        // refreshed here.
        call.dismissKeyguard();
    }

}
