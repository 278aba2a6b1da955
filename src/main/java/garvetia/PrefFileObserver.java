/*
 * On every reported event, clears all pending callbacks and messages on a shared handler, then
 * posts one empty message 0, so a burst of events leaves at most one queued.
 */
package garvetia;

import android.os.FileObserver;

class PrefFileObserver extends FileObserver {
    final QuickSettingsHook2 outer;

    PrefFileObserver(QuickSettingsHook2 outer, String path, int mask) {
        super(path, mask);
        this.outer = outer;
    }

    @Override
    public void onEvent(int event, String file) {
        QuickSettingsHook.handler.removeCallbacksAndMessages(null);
        QuickSettingsHook.handler.sendEmptyMessage(0);
    }
}
