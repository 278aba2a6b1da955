/*
 * Background task started by AudioEventReceiver on headset plug changes. It opens the settings
 * app's sound preference file through the hidden SharedPreferencesImpl constructor and stores
 * whether a headset is plugged as the sound-enabled flag. It then broadcasts the effects action,
 * which the receiver turns into a delayed effects reapplication.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;

class SoundPrefsWriteTask extends AsyncTask<Void, Void, Void> {
    final AudioEventReceiver receiver;

    final Context context;

    final boolean plugged;

    SoundPrefsWriteTask(final AudioEventReceiver receiver, final boolean plugged, final Context context) {
        super();
        this.receiver = receiver;
        this.plugged = plugged;
        this.context = context;
    }

    protected Void writeSoundEnabledPrefs(Void... voids) {
        try {
            File fileName = new File("/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Sound.xml");
            // SharedPreferencesImpl is a hidden framework class, so it is loaded by name and its
            // (File, int) constructor is made accessible. This lets code running in another
            // process use the normal SharedPreferences editor on that package's preference file.
            Class<?> SharedPreferencesImpl = Class.forName("android.app.SharedPreferencesImpl");
            Constructor c0 = SharedPreferencesImpl.getDeclaredConstructor(File.class, int.class);
            c0.setAccessible(true);

            SharedPreferences pref = (SharedPreferences) c0.newInstance(fileName, Context.MODE_WORLD_READABLE);
            SharedPreferences.Editor editor = pref.edit();

            // commit is synchronous, so the value is on disk before the broadcast below is sent.
            editor.putBoolean("torvevan_settings_sound_enabled", plugged).commit();
            context.sendBroadcast(new Intent("xtended.intent.action.AUDIO_EFFECTS"));
        } catch (Throwable e) {
            // Any failure, including a missing class or constructor, is only logged, and no
            // broadcast is sent in that case.
            Log.e("EXAMPLEDEV PUT PREFS", e.toString());
        }
        return null;
    }
    @Override
    protected Void doInBackground(Void... voids) {
        Void result = writeSoundEnabledPrefs(voids);
        return result;
    }
}
