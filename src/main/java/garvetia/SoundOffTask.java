/*
 * Background task that turns the sound setting off. doInBackground writes false under the
 * sound-enabled key in another package's shared preferences file. It then broadcasts the
 * audio-effects action from the hooked view's context. onPostExecute then runs on the UI thread
 * and sets the parent listener's tile to level 0 with its overlay disabled. The UI update happens
 * even when the write or broadcast failed, because errors are only logged.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import de.robv.android.xposed.XposedHelpers;

import java.io.File;
import java.lang.reflect.Constructor;

class SoundOffTask extends AsyncTask<Void, Void, String> {
    final SoundClickListener parent;

    SoundOffTask(SoundClickListener listener) {
        parent = listener;
    }

    @Override
    protected String doInBackground(Void... nothing) {
        try {
            // Opens the settings app's preference file through the hidden SharedPreferencesImpl constructor
            File prefFile = new File("/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Sound.xml");
            String impl = "android.app.SharedPreferencesImpl";
            Class<?> spImpl = Class.forName(impl);
            Class<?>[] ctorParams = new Class[2];
            ctorParams[0] = File.class;
            ctorParams[1] = int.class;
            Constructor<?> spConst = spImpl.getDeclaredConstructor(ctorParams);
            spConst.setAccessible(true);
            // The instance is bound to the fixed file path above rather than to a name in this
            // process's own data directory.
            SharedPreferences prefs = (SharedPreferences) spConst.newInstance(prefFile, Context.MODE_WORLD_READABLE);
            // commit writes synchronously, which is fine off the UI thread; the broadcast below is
            // sent only after it returns.
            prefs.edit().putBoolean("torvevan_settings_sound_enabled", false).commit();
            Context context = ((View) parent.hookParam.thisObject).getContext();
            Intent intent = new Intent("xtended.intent.action.AUDIO_EFFECTS");
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            Log.e("EXAMPLEDEV PUT PREFS", e.toString());
        }
        return null;
    }

    protected void applyVolumeOff(String result) {

        // Level 0 of 1 and a disabled overlay show the off state; both calls are reflective and
        // throw if the method is missing.
        XposedHelpers.callMethod(parent.tile, "setLevel", new Object[]{0, 1});
        XposedHelpers.callMethod(parent.overlay, "setOverlayEnable", new Object[]{false});
    }

    @Override
    protected void onPostExecute(String result) {
        applyVolumeOff(result);
    }
}
