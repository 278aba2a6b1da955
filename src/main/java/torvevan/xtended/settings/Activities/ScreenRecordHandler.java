/*
 * Ends a recording on the looper it is given. Message code 100 calls finishRecording on the
 * Screen_Recording that owns the thread, and every message then also goes to the base Handler.
 */
package torvevan.xtended.settings.Activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ScreenRecordHandler extends Handler {
    final ScreenRecordThread thread;

    ScreenRecordHandler(ScreenRecordThread screenRecordThread, Looper looper) {
        super(looper);
        this.thread = screenRecordThread;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            this.thread.owner.finishRecording();
        }
        super.handleMessage(msg);
    }
}
