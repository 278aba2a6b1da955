/*
 * Broadcast receiver that dispatches on the intent's action through a chain of independent checks.
 * Any non-null intent first queues a preference-permission fix and an asset install on background
 * threads. Boot completion then clears the temp directory, watches three theme settings, drops two
 * reset flags and may reapply all settings, while an update of this package resets the notice
 * flag, removes settings and schedules a restart. Custom actions run reboot commands through shell
 * helpers or switch the flashlight, trying hidden hardware services by reflection before a sysfs
 * write, and a theme configuration change marks everything shown.
 */
package torvevan.xtended.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.SystemTweaks;

import garvetia.ShellUtils;

public class Receivers extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored entirely.
        if (intent != null) {
            // These two run for every action, the reboot and flashlight ones included;
            // AsyncTask.execute uses the serial executor, so the thread-pool executor lets the
            // asset task run alongside it.
            AsyncTask.execute(new FixPrefsPermissionsRunnable(this, context));
            new InstallAssetsTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                AppUtils.clearDirectory(new File(AppUtils.getXtendedDir(".temp")));
                // One observer, whose callbacks are delivered on the main looper, is shared by all
                // three keys, and descendant URIs are included.
                ContentObserver statusbarSettingsObserver = new StatusbarSettingsObserver(new Handler(context.getMainLooper()), null);
                context.getContentResolver().registerContentObserver(Settings.System.getUriFor("htc_current_theme"), true, statusbarSettingsObserver);
                context.getContentResolver().registerContentObserver(Settings.System.getUriFor("htc_theme_cc"), true, statusbarSettingsObserver);
                context.getContentResolver().registerContentObserver(Settings.System.getUriFor("htc_theme_ct"), true, statusbarSettingsObserver);
                // Each removal is its own synchronous commit.
                Prefs.getAppPrefs(context).edit().remove("sysreset").commit();
                Prefs.getAppPrefs(context).edit().remove("sysuireset").commit();

                if (Main.isModuleEnabled())
                    SystemTweaks.applyAllSettings(context, false);
            }
            if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
                // The flag is set back to false on every update of this package.
                Prefs.getAppPrefs(context).edit().putBoolean("notice_shown", false).commit();
                AsyncTask.execute(new RemoveSettingsRunnable(this, context));

                if (Main.isModuleEnabled()) {
                    Toast.makeText(context, R.string.torvevan_settings_restart, Toast.LENGTH_LONG).show();
                    // The restart runnable runs 2000 ms later on the main looper, after the toast
                    // has been shown.
                    new Handler(context.getMainLooper()).postDelayed(new UpdateMethodRunnable(this, context), 2000);
                }
            }
            if ("xtended.intent.action.REBOOT_HOT".equals(intent.getAction())) {
                try {
                    // If any command throws, the rest of the block is skipped and the exception is
                    // ignored.
                    ShellUtils.runCommand(context.getFilesDir().getPath() + "/busybox pkill com.htc.launcher");
                    ShellUtils.runCommand("setprop ctl.restart surfaceflinger");
                    ShellUtils.runCommand("setprop ctl.restart zygote");
                } catch (Exception e) {}
            }
            if ("xtended.intent.action.REBOOT".equals(intent.getAction())) {
                try {
                    // The reboot binary in the files directory and then the busybox one are
                    // invoked in turn; the second runs unless the first throws.
                    ShellUtils.runCommand(context.getFilesDir().getPath() + "/reboot");
                    ShellUtils.runCommand(context.getFilesDir().getPath() + "/busybox reboot");
                } catch (Exception e) {}
            }
            if ("xtended.intent.action.REBOOT_RECOVERY".equals(intent.getAction())) {
                try {
                    ShellUtils.runCommand(context.getFilesDir().getPath() + "/reboot recovery");
                    ShellUtils.runCommand(context.getFilesDir().getPath() + "/busybox reboot recovery");
                } catch (Exception e) {}
            }
            if ("xtended.intent.action.REBOOT_BOOTLOADER".equals(intent.getAction())) {
                try {
                    ShellUtils.runCommand(context.getFilesDir().getPath() + "/reboot bootloader");
                    ShellUtils.runCommand(context.getFilesDir().getPath() + "/busybox reboot bootloader");
                } catch (Exception e) {}
            }
            if ("xtended.intent.action.FLASHLIGHT".equals(intent.getAction())) {
                boolean turnOn = intent.getBooleanExtra("state", false);
                // Only two levels are used: 127 when the "state" extra is true, 0 when it is false
                // or absent.
                int brightness = turnOn ? 127 : 0;
                boolean needToBreak = false;

                try {
                    // Each reflection path catches every Throwable, so a missing hidden class,
                    // method or service just falls through; needToBreak is set only when an invoke
                    // completes.
                    Class ServiceManagerClazz = Class.forName("android.os.ServiceManager");
                    Class IHardwareServiceStubClazz = Class.forName("android.os.IHardwareService$Stub");
                    Method getServiceMethod = ServiceManagerClazz.getMethod("getService", String.class);
                    Method asInterfaceMethod = IHardwareServiceStubClazz.getMethod("asInterface", IBinder.class);
                    Object hardwareService = asInterfaceMethod.invoke(null, (IBinder) getServiceMethod.invoke(null, "hardware"));
                    Method setFlashlightEnabledNEW = hardwareService.getClass().getMethod("setFlashlightEnabled", Boolean.TYPE);
                    setFlashlightEnabledNEW.invoke(hardwareService, turnOn);
                    needToBreak = true;
                } catch (Throwable ignored) {
                }
                // This second path runs even if the first succeeded, passing an integer brightness
                // rather than a boolean.
                try {
                    Class ServiceManagerClazz = Class.forName("android.os.ServiceManager");
                    Class IHtcHardwareServiceStubClazz = Class.forName("android.os.IHtcHardwareService$Stub");
                    Method getServiceMethod = ServiceManagerClazz.getMethod("getService", String.class);
                    Method asInterfaceMethod = IHtcHardwareServiceStubClazz.getMethod("asInterface", IBinder.class);
                    Object hardwareService = asInterfaceMethod.invoke(null, (IBinder) getServiceMethod.invoke(null, "htchardware"));
                    Method setFlashlightBrightnessMethod = hardwareService.getClass().getMethod("setFlashlightBrightness", Integer.TYPE);
                    setFlashlightBrightnessMethod.invoke(hardwareService, brightness);
                    needToBreak = true;
                } catch (Throwable ignored) {
                }
                // The sysfs node is written only when neither service call completed, first
                // through a shell echo and then directly with a FileWriter.
                if (!needToBreak) {
                    try {
                        File brightFile = new File("/sys/class/leds/flashlight/brightness");
                        if (!brightFile.exists()) {
                            Log.d("Flashlight", "!!! bright node is not exist");
                        } else {
                            ShellUtils.runCommand("echo " + brightness + " > /sys/class/leds/flashlight/brightness");
                            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(brightFile));
                            bufferedWriter.write(String.valueOf(brightness));
                            bufferedWriter.close();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }

            // Both the action and the category must match.
            if ("com.htc.intent.action.CONFIGURATION_CHANGED".equals(intent.getAction()) && intent.hasCategory("com.htc.intent.category.THEMEID"))
                AppUtils.markAllShown();
        }
    }
}
