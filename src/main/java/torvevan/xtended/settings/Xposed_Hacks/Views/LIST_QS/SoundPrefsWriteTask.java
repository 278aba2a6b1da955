/*
 * Saves the Xtended sound toggle off the main thread. It builds a SharedPreferences object on a
 * fixed prefs file through reflection, commits the toggle's checked state and then broadcasts an
 * audio effects action. SoundToggleClickListener starts a new task on the thread pool for each
 * click, and SoundStateReceiver reads the same key back.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;

class SoundPrefsWriteTask extends AsyncTask<Void, Void, Void> {

    //This is the instance of SoundToggleClickListener so that the data can be accessed
    final SoundToggleClickListener clickListener;

    SoundPrefsWriteTask(SoundToggleClickListener scl) {
        clickListener = scl;
    }

    @SuppressLint("CommitPrefEdits")
    protected Void savePrefs(Void... voids) {
        try {
            File Prefs = new File("/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Sound.xml");
            Class clazz = Class.forName("android.app.SharedPreferencesImpl");
            // getDeclaredConstructor can return a non-public constructor, and setAccessible is
            // what allows newInstance to call it.
            Constructor constructor = clazz.getDeclaredConstructor(File.class, int.class);
            constructor.setAccessible(true);
            SharedPreferences mPrefs = (SharedPreferences) constructor.newInstance(Prefs, Context.MODE_WORLD_READABLE);
            // commit writes synchronously, so the broadcast below is sent only after the value has
            // been written.
            mPrefs.edit().putBoolean("torvevan_settings_sound_enabled", clickListener.sound.toggle.isChecked()).commit();
            clickListener.context.sendBroadcast(new Intent("xtended.intent.action.AUDIO_EFFECTS"));
        } catch (Throwable t) {
            Log.e("ROBIN PUT PREFS", t.toString());
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return savePrefs(voids);
    }

}
