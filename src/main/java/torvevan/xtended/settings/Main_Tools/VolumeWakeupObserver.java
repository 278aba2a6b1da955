/*
 * Watches a path and, on each event that comes with a non-null path, writes 1 to
 * /sys/keyboard/vol_wakeup if either volume-wake preference is on, otherwise 0. Shell failures are
 * ignored.
 */
package torvevan.xtended.settings.Main_Tools;

import android.os.FileObserver;

import torvevan.xtended.settings.Prefs;

import garvetia.ShellUtils;

class VolumeWakeupObserver extends FileObserver {
    final VolumeWakeTask owner;

    VolumeWakeupObserver(VolumeWakeTask owner, String path, int mask) {
        super(path, mask);
        this.owner = owner;
    }

    @Override
    public void onEvent(int event, String path) {
        if (path != null) {
            String enabled = Prefs.getSettingsPrefs(owner.context).getBoolean("torvevan_settings_buttons_wake_volume_down", false) || Prefs.getSettingsPrefs(owner.context).getBoolean("torvevan_settings_buttons_wake_volume_up", false) ? "1" : "0";
            try {
                ShellUtils.runCommand("echo " + enabled + " > /sys/keyboard/vol_wakeup");
            } catch (Exception e) {
            }
        }
    }
}
