/*
 * AsyncTask that starts every tile of a QuickSettings. The background step does no work and
 * returns null. onPostExecute then runs on the UI thread, calling onStart on each tile and marking
 * the quick settings as started.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.os.AsyncTask;
import android.util.Log;

class QuickSettingsStartTask extends AsyncTask<Void, Void, String> {
    final QuickSettings quickSettings;

    QuickSettingsStartTask(QuickSettings param) {
        quickSettings = param;
    }

    protected String doWork(Void... voids) {
        return null;
    }

    protected void applyStart(String aString) {
        try {
            Log.d("QuickSettings", "onStart");
            // If any tile throws, the catch swallows the error, the remaining tiles are skipped
            // and started stays false.
            for (QsTile qst : quickSettings.tiles) {
                qst.onStart();
            }
            quickSettings.started = true;
        } catch (Throwable e) {
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        return doWork(voids);
    }

    @Override
    protected void onPostExecute(String aString) {
        applyStart(aString);
    }
}
