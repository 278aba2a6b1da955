/*
 * AsyncTask that stops the tiles of a QuickSettings. The empty background step returns null, and
 * onPostExecute on the UI thread calls onStop on each tile, but only if a start task previously
 * set started.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.os.AsyncTask;
import android.util.Log;

class QuickSettingsStopTask extends AsyncTask<Void, Void, String> {
    final QuickSettings quickSettings;

    QuickSettingsStopTask(QuickSettings param) {
        quickSettings = param;
    }

    protected String doWork(Void... voids) {
        return null;
    }

    protected void applyStop(String aString) {
        try {
            Log.d("QuickSettings", "onStop");

            // A stop without a prior start is only logged. If a tile throws during the loop, the
            // remaining tiles are skipped and started stays true.
            if (quickSettings.started) {
                for (QsTile qst : quickSettings.tiles) {
                    qst.onStop();
                }
                quickSettings.started = false;
            } else {
                Log.d("QuickSettings", "onStop: not start");
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        return doWork(voids);
    }

    @Override
    protected void onPostExecute(String aString) {
        applyStop(aString);
    }
}
