package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

class SoundToggleClickListener implements View.OnClickListener {

    //This is the instance of XSound and context so that the data can be accessed
    final XSound sound;
    final Context context;

    SoundToggleClickListener(XSound snd, Context ctx) {
        sound = snd;
        context = ctx;
    }

    @Override
    public void onClick(View view) {
        // Writes the preference off the UI thread and in parallel with other AsyncTasks.
        new SoundPrefsWriteTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
