/*
 * Applies root-level system tweaks from the settings preferences by building shell commands and
 * running them through ShellUtils, ignoring most failures. applyAllSettings runs every tweak in a
 * fixed order, then sends refresh broadcasts, shows a toast and finally calls
 * CpuTools.applyOnBoot. Several commands run the busybox binary in the files directory, which
 * FstrimTask copies from assets, so they depend on that copy already existing. The fstrim and
 * volume-wake steps start async tasks and return before that work finishes.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.FileObserver;
import android.widget.Toast;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import garvetia.ShellUtils;

public class SystemTweaks {
	/**
	 * VolumeWakeTask creates this observer on first use and starts or stops it. Because the field
	 * is static, repeated calls reuse one observer.
	 */
	static FileObserver volumeWakeObserver;

	/**
	 * The two SENSE broadcasts are sent only when runningService is true. The launcher, audio,
	 * brightness and status bar broadcasts are always sent after the tweaks.
	 */
	public static void applyAllSettings(Context context, boolean runningService) {
		applyMinfree(context);
        applyButtonBrightness(context);
        applySystemRw(context);
        applyLogcat(context);
        applyDisplayDensity(context, true);
        hideAdbNotification(context);
        // isBoot is false here, so the SELinux mode follows the preference instead of the forced
        // boot value.
        applySelinux(context, false);
        applyFstrim(context);
        applySystemProtection(context);
        applySweep2Sleep(context);
        applyVolumeWake(context);
        
        if (runningService) {
            context.sendBroadcast(new Intent(
            		"xtended.intent.action.SENSE"));
            context.sendBroadcast(new Intent(
            		"xtended.intent.action.SENSE_FORCE"));
        }
        context.sendBroadcast(new Intent(
        		"com.htc.launcher.intent.LAUNCHER_BAR_CHANGED"));
        context.sendBroadcast(new Intent(
        		"xtended.intent.action.AUDIO"));
        context.sendBroadcast(new Intent(
        		"xtended.intent.action.BRIGHTNESS"));
        context.sendBroadcast(new Intent(
        		"xtended.intent.action.STATUSBAR")
        		.putExtra("qs", true)
        		.putExtra("xsviews", true)
        		.putExtra("xstatusviews", true)
                );
        Toast.makeText(
                context, 
                R.string.torvevan_settings_applied_toast, 
                Toast.LENGTH_LONG)
                .show();
        CpuTools.applyOnBoot(context);
	}

    public static void setButtonLut(String value) { 
        try {
            // Single quotes keep spaces or shell metacharacters in the preference value as one
            // literal argument to echo.
            ShellUtils.runCommand("echo " + shellQuote(value) + " > /sys/class/leds/button-backlight/lut_coefficient");
        } catch (Exception e) {
        }
    }

    public static void loadSweepToSleepModule(boolean enabled) {
        // The module is loaded only when the option is enabled and the .ko file exists. Turning
        // the option off does not unload a module that is already loaded.
        if (AppUtils.fileExists("/system/lib/modules/s2w_mod.ko") && enabled) {
            try {
                ShellUtils.runCommand("insmod /system/lib/modules/s2w_mod.ko");
            } catch (Exception e) {
            }
        }
    }

    public static void applyLogcat(Context context) {
    	String command = "";
        // The default is true, so with no saved preference the /dev/log/main node is created and
        // given an owner. Turning the option off removes the node.
        if (Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_advanced_logcat", true)) {
        	command = context.getFilesDir().getPath() + "/busybox mknod /dev/log/main c 10 24;chown 0:1007 /dev/log/main";
        } else {
        	command = context.getFilesDir().getPath() + "/busybox rm /dev/log/main";
        }
        
        try {
            ShellUtils.runCommand(command);
        } catch (Exception e) {
        }
    }

	public static void runFstrimTask(Context context, boolean showDialog) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.torvevan_settings_please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		// The dialog is built here but only shown by the task when showDialog is true. It cannot
		// be cancelled, so the user waits for the result.
		new FstrimTask(showDialog, progressDialog, context).execute(new Void[0]);
	}

    public static void setLowMemoryMinfree(String value) {
        try {
            ShellUtils.runCommand("echo " + shellQuote(value) + " > /sys/module/lowmemorykiller/parameters/minfree");
        } catch (Exception e) {
        }
    }

    public static void loadWakePowerModule(boolean enabled) {
        if (AppUtils.fileExists("/system/lib/modules/wp_mod.ko") && enabled) {
            try {
            	ShellUtils.runCommand("insmod /system/lib/modules/wp_mod.ko");
            } catch (Exception e) {
            }                
        }
    }

    public static void applySystemRw(Context context) {
    	String command = "";
        // /system is remounted read-write when the option is set and read-only otherwise, so every
        // applyAllSettings call re-applies the chosen mode.
        if (Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_advanced_systemrw", false)) {
        	command = context.getFilesDir().getPath() + "/busybox mount -o remount,rw /system";
        } else {
        	command = context.getFilesDir().getPath() + "/busybox mount -o remount,ro /system";
        }
        
        try {
            ShellUtils.runCommand(command);
        } catch (Exception e) {
        }
    }

    public static void applyDisplayDensity(Context context, boolean isBoot) {
    	String command = "";
        if (Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_advanced_hires", false)) {
        	// API levels below 17 use am display-density. Later levels use wm, which also resets
        	// any size override.
        	if (Build.VERSION.SDK_INT < 17) {
        		command = "am display-density 399";
        	} else {
        		command = "wm density 399;wm size reset";
        	}
        } else { 
        	if (Build.VERSION.SDK_INT < 17) {
        		command = "am display-density reset";
        	} else {
        		command = "wm density reset;wm size reset";
        	} 
        	// At boot with the option off, no command runs and the density is left as it is.
        	// Outside boot, the reset does run.
        	if (isBoot) return;
        }
        
        try {
            ShellUtils.runCommand(command);
        } catch (Exception e) {
        }
    }

    public static void applyVolumeWake(Context context) {
        new VolumeWakeTask(context).execute(new Void[0]);
    }

    public static void applySelinux(Context context, boolean isBoot) {
        String command = "";
        
    	// At boot this always runs setenforce 1. Otherwise the preference, which defaults to true,
    	// picks 0 when true and 1 when false.
    	if (isBoot) {
    		command = "1";
    	} else {
	        if (Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_advanced_selinux", true)) {
	        	command = "0";
	        } else {
	        	command = "1";
	        }
    	}
        
        try {
            ShellUtils.runCommand("setenforce " + command);
        } catch (Exception e) {
        }
    }

	public static void hideAdbNotification(Context context) {
		String hidden = Prefs.getSettingsPrefs(context)
				.getString("torvevan_settings_statusbar_icons_hide", "");

		// The property is set to 0 when "adb" appears in the hidden-icons string. Nothing here
		// sets it back when "adb" is removed.
		if (!hidden.isEmpty() && hidden.contains("adb")) {
			try {
				ShellUtils.runCommand("setprop persist.adb.notify 0");
			} catch (Exception e) {
			}
		}
	}

	private static void applyButtonBrightness(Context context) {
		String value = Prefs.getSettingsPrefs(context).getString("torvevan_settings_system_button_brightness", "");
		if (!value.isEmpty()) {
			setButtonLut(value);
		}
	}

	private static void applyFstrim(Context context) {
		if (Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_advanced_fstrim", false)) {
	        runFstrimTask(context, false);
	    }
	}

	private static void applyMinfree(Context context) {
		String value = Prefs.getSettingsPrefs(context).getString("torvevan_settings_advanced_minfree", "");
		if (!value.isEmpty()) {
			setLowMemoryMinfree(value);
		}
	}

	private static void applySweep2Sleep(Context context) {
		boolean rightSweep = Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_buttons_sweep2sleep", false);
        loadSweepToSleepModule(rightSweep);
	}

	private static void applySystemProtection(Context context) {
		boolean applySystemProtection = Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_advanced_system_protection", false);
        loadWakePowerModule(applySystemProtection);
	}

	private static String shellQuote(String value) {
		// Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
		// quote, reopen), so it's becomes 'it'\''s'.
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
