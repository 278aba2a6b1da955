/*
 * Flips the stored sound-enabled flag for SoundTile off the main thread. It builds a
 * SharedPreferences over the settings package's Xtended_Sound.xml through the platform's
 * non-public SharedPreferencesImpl constructor. It then writes the inverse of the tile's current
 * state, broadcasts the audio effects action and updates the tile. Any failure is only logged.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;

class SoundPrefsTask extends AsyncTask<Void, Void, Void> {


    SoundPrefsTask(final SoundTile tile) {
        this.tile = tile;
    }

    private final SoundTile tile;

    @Override
    protected Void doInBackground(final Void[] unused) {
        try {
            final File soundxposed = new File(
                "/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Sound.xml");

            // Reflection is needed to reach the constructor that takes a file and a mode, because
            // the class is not public API.
            final Class<?> cl = Class.forName("android.app.SharedPreferencesImpl");
            final Constructor<?> m = cl.getDeclaredConstructor(File.class, int.class);
            m.setAccessible(true);
            SharedPreferences soundPrefs
                    = (SharedPreferences) m.newInstance(soundxposed, Context.MODE_WORLD_READABLE | Context.MODE_PRIVATE);
            // commit writes synchronously, so the broadcast and the state re-read below see the
            // saved value.
            soundPrefs.edit().putBoolean("torvevan_settings_sound_enabled", tile.computeState() != TileState.ENABLED).commit();
            tile.sendBroadcastIntent(new Intent("xtended.intent.action.AUDIO_EFFECTS"));
            // The state is re-read after the write, so it reflects the
            // new value.
            tile.setState(tile.toState(tile.computeState() == TileState.ENABLED));
        } catch (Throwable t) {
            Log.e("XTENDED PUT PREFS", t.toString());
        }
        return null;
    }
}
