/*
 * Uses root shell commands to remount /system read-write with the busybox binary in the app's
 * files directory. It then removes the settings APK from both priv-app and app and deletes the
 * app's default preferences file.
 */
package torvevan.xtended.settings;

import android.content.Context;

import garvetia.ShellUtils;

class RemoveSettingsRunnable implements Runnable {
    final Receivers receivers;
    final Context context;

    RemoveSettingsRunnable(Receivers theReceivers, Context theContext) {
        receivers = theReceivers;
        context = theContext;
    }

    @Override
    public void run() {
        String deleteseetings;
        deleteseetings = context.getFilesDir().getPath() + "/busybox mount -o remount,rw /system";
        try {
            // All commands share one try block, so an exception silently skips the remaining ones.
            ShellUtils.runCommand(deleteseetings);
            ShellUtils.runCommand("rm /system/priv-app/Xtended_Settings.apk");
            ShellUtils.runCommand("rm /system/app/Xtended_Settings.apk");
            ShellUtils.runCommand("rm /data/data/torvevan.xtended.settings/shared_prefs/torvevan.xtended.settings_preferences.xml");
        } catch (Exception ignored) {
        }
    }
}
