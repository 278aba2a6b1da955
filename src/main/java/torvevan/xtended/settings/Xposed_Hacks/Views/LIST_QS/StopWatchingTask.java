/*
 * Background task that stops the flashlight tile's file observer off the main thread; any
 * Throwable from stopWatching is swallowed, and the result is always null.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.os.AsyncTask;

class StopWatchingTask extends AsyncTask {
    final Flashlight flashlight;

    StopWatchingTask(Flashlight flashlight) {
        this.flashlight = flashlight;
    }

    protected Void stopObserving(Void... params) {
        try {
            this.flashlight.fileObserver.stopWatching();
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return stopObserving((Void[]) objArr);
    }
}
