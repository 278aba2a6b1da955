/*
 * Writes the kernel settings stored in the CPU preferences to sysfs files through shell echo
 * commands. Each setter returns without doing anything when its target file is missing, and it
 * swallows any error from the shell. applyAll applies the four settings and then shows a toast.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Context;
import android.widget.Toast;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import garvetia.ShellUtils;

public class KernelTools {
	static void applyAll(Context context)
	{
		applyFastCharge(context);
    	applyGameBoost(context);
    	applyPocketDetect(context);

    	applyVibration(context);
    	Toast.makeText(context, R.string.torvevan_settings_kernel_applied_toast, Toast.LENGTH_LONG).show();
	}

	
	public static void setFastCharge(String val)
	{		
		// With val "1" and the htc file present, the command is "echo 1 >
		// /sys/devices/platform/htc_battery/fast_charge".
		String cmd = "echo " + val + " > ";
		String file = "/sys/devices/platform/htc_battery/fast_charge";
		
		if (!AppUtils.fileExists(file)) {
			// Falls back to the second path, and returns when neither file exists.
			file = "/sys/kernel/fast_charge/force_fast_charge";
			if (!AppUtils.fileExists(file)) return;
		}
		
		try {
			ShellUtils.runCommand(cmd + file);
		} catch (Exception e) { }
	}
	
	private static void applyFastCharge(Context context)
	{
		// A stored true is written as "1", and false or no stored value as "0".
		setFastCharge(Prefs.getCpuPrefs(context).getBoolean("torvevan_settings_kernel_fastcharge", false) ? "1" : "0");
	}
	
	
	public static void setGameBoost(String val)
	{		
		String cmd = "echo " + val + " > ";
		String file = "/sys/devices/system/cpu/cpufreq/ondemand/gboost";
		
		if (!AppUtils.fileExists(file)) return;
		
		try {
			ShellUtils.runCommand(cmd + file);
		} catch (Exception e) { }
	}
	
	private static void applyGameBoost(Context context)
	{
		setGameBoost(Prefs.getCpuPrefs(context).getBoolean("torvevan_settings_kernel_gameboost", false) ? "1" : "0");
	}

	
	public static void setPocketDetect(String val)
	{		
		String cmd = "echo " + val + " > ";
		String file = "/sys/android_touch/pocket_detect";
		
		if (!AppUtils.fileExists(file)) return;
		
		try {
			ShellUtils.runCommand(cmd + file);
		} catch (Exception e) { }
	}
	
	private static void applyPocketDetect(Context context)
	{
		setPocketDetect(Prefs.getCpuPrefs(context).getBoolean("torvevan_settings_kernel_pocket_detect", false) ? "1" : "0");
	}

	
	public static void setVibrationStrength(String val)
	{		
		String cmd = "echo " + val + " > ";
		String file = "/sys/android_touch/vib_strength";
		
		if (!AppUtils.fileExists(file)) return;
		
		try {
			ShellUtils.runCommand(cmd + file);
		} catch (Exception e) { }
	}
	
	private static void applyVibration(Context context)
	{
		String val = Prefs.getCpuPrefs(context).getString("torvevan_settings_kernel_vibration", "");
		// An empty or missing value leaves the current strength unchanged, unlike the boolean
		// settings, which always write "0" or "1".
		if (val.isEmpty()) return;
		
		setVibrationStrength(val);
	}
}
