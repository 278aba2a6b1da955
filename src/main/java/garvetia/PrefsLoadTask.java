/*
 * Reads the sound-enabled flag in the background and applies it to the switch of the row held by
 * its HeadsetReceiver. The read builds an android.app.SharedPreferencesImpl over the preferences
 * XML file through reflection. The result passes from doInBackground to onPostExecute as a string,
 * and null means the read failed.
 */
package garvetia;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class PrefsLoadTask extends AsyncTask<Void,Void,String> {

	// Variables
	final HeadsetReceiver receiver;

	// Constructor
	PrefsLoadTask(HeadsetReceiver receiver) {
		this.receiver = receiver;
	}

	// Load prefs
	protected String loadPrefs(Void... args) {
		try {
			// A fixed absolute path to the sound preferences file under the app's data directory.
			File loadPrefs = new File("/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Sound.xml");
		    Class<?> SharedPreferencesImpl = Class.forName("android.app.SharedPreferencesImpl");
            Constructor<?> constructor = SharedPreferencesImpl.getDeclaredConstructor(new Class[]
    		{File.class, int.class});
            constructor.setAccessible(true);
            SharedPreferences prefs = (SharedPreferences) constructor.newInstance(loadPrefs, (1<<0));
            // Returns the switch state; the UI thread applies it, which also fires SoundToggleListener.
            return String.valueOf(prefs.getBoolean("torvevan_settings_sound_enabled", false));
		}
		catch(Throwable e) {
            // Any Throwable, including reflection errors, is logged and the method returns null.
            Log.e("SAM PUT PREFS", e.toString());
		}
		return null;
	}

	// Sync toggle
	protected void syncToggle(String args) {
		// Null leaves the switch as it is, but the switch is still tinted.
		if (args != null) {
			receiver.holder.toggle.setChecked(Boolean.parseBoolean(args));
		}
		AppUtils.tintSwitch(receiver.holder.toggle);
	}

	// Do in background
	@Override
	protected String doInBackground(Void[] args1) {
		return loadPrefs(args1);
	}

	// Post execute
	@Override
	protected void onPostExecute(String args2) {
		// Runs on the UI thread, so the switch can be changed here.
		syncToggle(args2);
	}

}
