/*
 * Toggles volume-key wake on the main thread after an empty background step. It makes sure the
 * shared observer on the vol_wakeup sysfs file exists, starts or stops the observer according to
 * the two wake preferences, and writes 1 or 0 to that file.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.FileObserver;

import torvevan.xtended.settings.Prefs;

import garvetia.ShellUtils;

final class VolumeWakeTask extends AsyncTask {
	final Context context;

    VolumeWakeTask(Context context) {
        this.context = context;
    }

    /**
     * Does no work and returns null, so all real work happens in onPostExecute.
     */
    protected String doBackgroundWork(Void... args) {
        return null;
    }

    protected void applyVolumeWakeResult(String s) {
        if (SystemTweaks.volumeWakeObserver == null) {
            SystemTweaks.volumeWakeObserver = new VolumeWakeupObserver(
                    this, "/sys/keyboard/vol_wakeup",
                    FileObserver.ALL_EVENTS);
        }
        String value = "0";
        // Either the volume-down or the volume-up preference is enough to write 1. Only with both
        // off is 0 written.
        if (Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_buttons_wake_volume_down", false) || 
        	Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_buttons_wake_volume_up", false)) {
            SystemTweaks.volumeWakeObserver.startWatching();
            value = "1";
        } else {
            SystemTweaks.volumeWakeObserver.stopWatching();
            value = "0";
        }

        try {
            ShellUtils.runCommand("echo " + value + " > /sys/keyboard/vol_wakeup");
        } catch (Exception e) {
        }
    }

	@Override
	protected Object doInBackground(Object[] arg0) {
		return doBackgroundWork((Void[]) arg0);
	}

	@Override
	protected void onPostExecute(Object arg0) {
		applyVolumeWakeResult((String) arg0);
	}
}
