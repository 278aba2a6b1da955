package garvetia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers a task's result on the main thread. Message 1 carries a PendingCall whose first
 * argument is the result.
 */
class TaskHandler extends Handler {

    TaskHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        PendingCall call = (PendingCall) msg.obj;
        switch (msg.what) {
            case 1:
                call.target.finish(call.args[0]);
                break;
        }
    }
}
