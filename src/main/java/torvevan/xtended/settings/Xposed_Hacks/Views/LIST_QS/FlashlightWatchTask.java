package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.os.AsyncTask;

class FlashlightWatchTask extends AsyncTask<Void, Void, Void> {

    //This is the instance of Flashlight so that data can be accessed
    final Flashlight flashlight;

    FlashlightWatchTask(Flashlight fl) {
        flashlight = fl;
    }

    protected Void watchFilesInBackground(Void... voids) {
        // Starts the observer from a background thread.
        flashlight.fileObserver.startWatching();
        return null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return watchFilesInBackground(voids);
    }

}
