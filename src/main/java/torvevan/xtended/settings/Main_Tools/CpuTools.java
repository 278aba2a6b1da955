/*
 * Applies saved CPU, GPU and block-device tuning from the CPU preferences by writing values into
 * sysfs files through ShellUtils. applyOnBoot is the entry point: each private apply helper reads
 * one preference, skips an empty value and passes the rest to a public setter or writeSysfs. The
 * setters probe candidate paths in order and write to the first one that exists. Every shell call
 * swallows its exceptions, so one failed write does not stop the rest of the sequence.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Context;
import android.os.Handler;
import android.os.SystemProperties;
import android.widget.Toast;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import garvetia.ShellUtils;

public class CpuTools {
    
    /**
     * Applies settings only when "cpu_apply_boot" is true, and clears that flag before touching
     * any hardware. BootFlagResetter sets it back to true ten seconds later, so if the process
     * dies within that window the next call skips applying.
     */
    static void applyOnBoot(Context context) {
        // The mode bits on cpu0's sysfs tree are changed even when the flag is false.
        try {
            ShellUtils.runCommand("chmod -R 775 /sys/devices/system/cpu/cpu0/");
        } catch (Exception e) {
        }
        if (Prefs.getCpuPrefs(context).getBoolean("cpu_apply_boot", false)) {
            // commit() writes synchronously, so the cleared flag is stored before the sysfs writes
            // start.
            Prefs.getCpuPrefs(context).edit().putBoolean("cpu_apply_boot", false).commit();
            // Bring all cores online while the per-core settings are written
            try {
                // With cpuCount 4 this builds "echo 4 > /sys/power/pnpmgr/hotplug/mp_min_cpus",
                // and the replace produces the same command aimed at min_on_cpus.
                String mp_min_cpus = "echo ";
                mp_min_cpus += LicenseChecker.cpuCount + " > /sys/power/pnpmgr/hotplug/mp_min_cpus";
                ShellUtils.runCommand(mp_min_cpus);
                ShellUtils.runCommand(mp_min_cpus.replace("mp_min_cpus", "min_on_cpus"));
            } catch (Exception e2) {
            }
            applyPnpmgr(context);
            applyCpuIo(context);
            applyReadAhead(context);
            applyCpuCores(context);
            applyCpuGovernor(context);
            // The per-core minimum, maximum and screen-off frequency writes come after the
            // governor write, and each loops over cpuCount cores.
            applyMinFreqs(context);
            applyMaxFreqs(context);
            applyScreenOffFreqs(context);
            applyCpuGpuGovernor(context);
            applyCpuGpuOc(context);
            Toast.makeText(context, R.string.torvevan_settings_cpu_applied_toast, Toast.LENGTH_LONG).show();
            // The handler runs on the context's main looper, so BootFlagResetter executes on the
            // main thread 10000 ms after this point.
            Handler handler = new Handler(context.getMainLooper());
            Runnable cpuApplyBootTask = new BootFlagResetter(context);
            handler.removeCallbacks(cpuApplyBootTask);
            handler.postDelayed(cpuApplyBootTask, 10000);
            try {
                // After the per-core values are written, the minimum online core count in both
                // pnpmgr files drops back to 1.
                ShellUtils.runCommand("echo 1 > /sys/power/pnpmgr/hotplug/mp_min_cpus");
                ShellUtils.runCommand("echo 1 > /sys/power/pnpmgr/hotplug/min_on_cpus");
            } catch (Exception e3) {
            }
            // Kernel settings are applied last, and only on this flag-true path.
            KernelTools.applyAll(context);
        }
    }

    /**
     * Writes the core count to the first existing hotplug file, tried in the order tegra_hotplug,
     * tegra_mpdecision, pnpmgr. If none exists, nothing runs. For example, cpu "2" with only the
     * pnpmgr file present gives "echo 2 > /sys/power/pnpmgr/hotplug/mp_max_cpus".
     */
    public static void setMaxCpus(String cpu) {
        String cmd = new StringBuilder().append("echo ").append(cpu).append(" > ").toString();
        String sys = "/sys/kernel/debug/tegra_hotplug/max_cpus";
        if (!AppUtils.fileExists("/sys/kernel/debug/tegra_hotplug/max_cpus")) {
            sys = "/sys/kernel/tegra_mpdecision/conf/max_cpus";
            if (!AppUtils.fileExists("/sys/kernel/tegra_mpdecision/conf/max_cpus")) {
                sys = "/sys/power/pnpmgr/hotplug/mp_max_cpus";
                if (!AppUtils.fileExists("/sys/power/pnpmgr/hotplug/mp_max_cpus")) {
                    return;
                }
            }
        }
        try {
            cmd += sys;
            ShellUtils.runCommand(cmd);
        } catch (Exception e) {
        }
    }

    /**
     * Does no existence check; the per-core loops test the path before calling this.
     */
    public static void writeSysfs(String filename, String data) {
        try {
            String sysfs_string = "echo ";
            sysfs_string += data + " > " + filename;
            ShellUtils.runCommand(sysfs_string);
        } catch (Exception e) {
        }
    }

    /**
     * true runs "stop pnpmgr" and false runs "start pnpmgr".
     */
    public static void setPnpmgrEnabled(boolean enabled) {
        String cmd = "start pnpmgr";
        if (enabled) {
            cmd = "stop pnpmgr";
        }
        try {
            ShellUtils.runCommand(cmd);
        } catch (Exception e) {
        }
    }

    /**
     * True only when the init service property is exactly "stopped"; any other state gives false.
     */
    public static boolean isPnpmgrStopped() {
        return SystemProperties.get("init.svc.pnpmgr").equals("stopped");
    }

    /**
     * An empty string, the default for a key that was never saved, leaves max_cpus untouched. The
     * same empty-means-skip rule holds for every string preference here.
     */
    private static void applyCpuCores(Context context) {
        String cores = Prefs.getCpuPrefs(context).getString("torvevan_settings_cpu_cores", "");
        if (!cores.isEmpty()) {
            setMaxCpus(cores);
        }
    }

    /**
     * Probes the kgsl class path first, then the platform device path, and returns without writing
     * when neither exists.
     */
    public static void setGpuMaxClock(String freq) {
        String cmd = new StringBuilder().append("echo ").append(freq).append(" > ").toString();
        String sysfs = "/sys/class/kgsl/kgsl-3d0/max_gpuclk";
        if (!AppUtils.fileExists("/sys/class/kgsl/kgsl-3d0/max_gpuclk")) {
            sysfs = "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/max_gpuclk";
            if (!AppUtils.fileExists("/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/max_gpuclk")) {
                return;
            }
        }
        try {
            cmd += sysfs;
            ShellUtils.runCommand(cmd);
        } catch (Exception e) {
        }
    }

    /**
     * Only cpu0's governor file is written here.
     */
    private static void applyCpuGovernor(Context context) {
        String governor = Prefs.getCpuPrefs(context).getString("torvevan_settings_cpu_governor", "");
        if (!governor.isEmpty()) {
            writeSysfs("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", governor);
        }
    }

    /**
     * Uses the same two-path probe as setGpuMaxClock, aimed at the devfreq governor file.
     */
    public static void setGpuGovernor(String governor) {
        String cmd = new StringBuilder().append("echo ").append(governor).append(" > ").toString();
        String sysfs = "/sys/class/kgsl/kgsl-3d0/devfreq/governor";
        if (!AppUtils.fileExists("/sys/class/kgsl/kgsl-3d0/devfreq/governor")) {
            sysfs = "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/devfreq/governor";
            if (!AppUtils.fileExists("/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/devfreq/governor")) {
                return;
            }
        }
        try {
            cmd += sysfs;
            ShellUtils.runCommand(cmd);
        } catch (Exception e) {
        }
    }

    private static void applyCpuGpuOc(Context context) {
        String speed = Prefs.getCpuPrefs(context).getString("torvevan_settings_cpu_gpu_oc", "");
        if (!speed.isEmpty()) {
            setGpuMaxClock(speed);
        }
    }

    /**
     * Only mmcblk0 is handled; when its scheduler file is absent, the call does nothing.
     */
    public static void setIoScheduler(String scheduler) {
        String cmd = new StringBuilder().append("echo ").append(scheduler).append(" > ").toString();
        if (AppUtils.fileExists("/sys/block/mmcblk0/queue/scheduler")) {
            try {
                ShellUtils.runCommand(cmd + "/sys/block/mmcblk0/queue/scheduler");
            } catch (Exception e) {
            }
        }
    }

    private static void applyCpuGpuGovernor(Context context) {
        String governor = Prefs.getCpuPrefs(context).getString("torvevan_settings_cpu_gpu_governor", "");
        if (!governor.isEmpty()) {
            setGpuGovernor(governor);
        }
    }

    /**
     * Tries the bdi node for device 179:0 first, then the mmcblk0 bdi path.
     */
    public static void setReadAhead(String val) {
        String cmd = new StringBuilder().append("echo ").append(val).append(" > ").toString();
        String sysfs = "/sys/devices/virtual/bdi/179:0/read_ahead_kb";
        if (!AppUtils.fileExists("/sys/devices/virtual/bdi/179:0/read_ahead_kb")) {
            sysfs = "/sys/block/mmcblk0/bdi/read_ahead_kb";
            if (!AppUtils.fileExists("/sys/block/mmcblk0/bdi/read_ahead_kb")) {
                return;
            }
        }
        try {
            cmd += sysfs;
            ShellUtils.runCommand(cmd);
        } catch (Exception e) {
        }
    }

    private static void applyCpuIo(Context context) {
        String io = Prefs.getCpuPrefs(context).getString("torvevan_settings_cpu_io", "");
        if (!io.isEmpty()) {
            setIoScheduler(io);
        }
    }

    /**
     * For core i, a non-empty value is written to cpu i's scaling_max_freq only when that file
     * exists, so cores whose file is absent are skipped.
     */
    private static void applyMaxFreqs(Context context) {
        // Per-core keys are suffixed with the core index, for example
        // "torvevan_settings_cpu_max_2" for cpu2.
        for (int i = 0; i < LicenseChecker.cpuCount; i++) {
            String maxFreq = Prefs.getCpuPrefs(context).getString("torvevan_settings_cpu_max_" + i, "");
            if (!maxFreq.isEmpty()) {
                String maxFreqFile = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_max_freq";
                if (AppUtils.fileExists(maxFreqFile)) {
                    writeSysfs(maxFreqFile, maxFreq);
                }
            }
        }
    }

    /**
     * Mirrors applyMaxFreqs, using the _min_ keys and scaling_min_freq.
     */
    private static void applyMinFreqs(Context context) {
        for (int i = 0; i < LicenseChecker.cpuCount; i++) {
            String minFreq = Prefs.getCpuPrefs(context).getString("torvevan_settings_cpu_min_" + i, "");
            if (!minFreq.isEmpty()) {
                String minFreqFile = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_min_freq";
                if (AppUtils.fileExists(minFreqFile)) {
                    writeSysfs(minFreqFile, minFreq);
                }
            }
        }
    }

    /**
     * The preference defaults to false, so with nothing saved this runs "start pnpmgr".
     */
    private static void applyPnpmgr(Context context) {
        setPnpmgrEnabled(Prefs.getCpuPrefs(context).getBoolean("torvevan_settings_cpu_pnpmgr", false));
    }

    private static void applyReadAhead(Context context) {
        String readAhead = Prefs.getCpuPrefs(context).getString("torvevan_settings_cpu_readahead", "");
        if (!readAhead.isEmpty()) {
            setReadAhead(readAhead);
        }
    }

    /**
     * Uses the _screen_ keys and each core's screen_off_max_freq, skipping cores whose file is
     * absent.
     */
    private static void applyScreenOffFreqs(Context context) {
        for (int i = 0; i < LicenseChecker.cpuCount; i++) {
            String speed = Prefs.getCpuPrefs(context).getString("torvevan_settings_cpu_screen_" + i, "");
            if (!speed.isEmpty()) {
                String speedFile = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/screen_off_max_freq";
                if (AppUtils.fileExists(speedFile)) {
                    writeSysfs(speedFile, speed);
                }
            }
        }
    }
}
