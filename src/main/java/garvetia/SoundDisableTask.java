/*
 * Background task that stores the sound-enabled flag as false in the settings app's sound
 * preferences file and broadcasts the audio effects intent from the hooked view's context.
 * Afterwards, on the UI thread, it sets the host's icon to level 0 and disables its overlay.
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

class SoundDisableTask extends AsyncTask<Void, Void, String> {

  final SoundToggleListener2 host;

  SoundDisableTask(SoundToggleListener2 o) {
    this.host = o;
  }

  protected String doInBackground(Void... params) {
    try {
      // Sound preferences file of the settings app
      final File prefsFile = new File("/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Sound.xml");
      // Open the file through the hidden SharedPreferencesImpl constructor
      final Class<?> cSharedPreferencesImpl = Class.forName("android.app.SharedPreferencesImpl");
      final Constructor<?> cEditorImpl = cSharedPreferencesImpl.getDeclaredConstructor(File.class, int.class);
      cEditorImpl.setAccessible(true);
      // The hidden constructor takes the file and a mode, so the preferences are read and written
      // at that exact path instead of by name.
      final SharedPreferences prefs = (SharedPreferences) cEditorImpl.newInstance(prefsFile, Context.MODE_WORLD_READABLE);
      // commit() returns only after the write, so the broadcast goes out after the value is
      // stored.
      prefs.edit().putBoolean("torvevan_settings_sound_enabled", false).commit();

      ((View) host.param.thisObject).getContext().sendBroadcast(new Intent("xtended.intent.action.AUDIO_EFFECTS"));
    } catch (Throwable e) {
      // Any failure is only logged. The task still returns null, so onPostExecute runs and shows
      // the off state whether or not the write succeeded.
      Log.e("XTENDED PUT PREFS", e.toString());
    }
    return null;
  }

  protected void onPostExecute(final String result) {
    // The off state is level 0 of 1 with the overlay disabled; SoundEnableTask uses the opposite
    // values.
    XposedHelpers.callMethod(host.icon, "setLevel", 0, 1);
    XposedHelpers.callMethod(host.over, "setOverlayEnable", false);
  }
}
