/*
 * Content observer that, on each change, passes the integer returned by TimeOut.dismissKeyguard to
 * updateViews.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.database.ContentObserver;
import android.os.Handler;

class TimeOutObserver extends ContentObserver {
    final TimeOut timeOut;

    TimeOutObserver(TimeOut param, Handler handler) {
        super(handler);
        timeOut = param;
    }

    @Override
    public void onChange(boolean selfChange) {
        timeOut.updateViews(timeOut.dismissKeyguard());
    }
}
