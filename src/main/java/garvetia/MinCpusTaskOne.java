/*
 * Background task that writes LicenseChecker.cpuCount through a shell echo into the pnpmgr hotplug
 * mp_min_cpus node, then into min_on_cpus; any exception is swallowed and the task returns null.
 */
package garvetia;

import android.os.AsyncTask;

import torvevan.xtended.settings.Main_Tools.LicenseChecker;

class MinCpusTaskOne extends AsyncTask<Void, Void, Void> {

    final CpuSettingsFragment owner;

    MinCpusTaskOne(CpuSettingsFragment owner) {
        this.owner = owner;
    }

    protected Void doInBackground(Void[] p1) {
        try {
            // Write the minimum online CPU count to both hotplug nodes
            String command = "echo " + LicenseChecker.cpuCount + " > /sys/power/pnpmgr/hotplug/mp_min_cpus";
            ShellUtils.runCommand(command);
            // Replacing only the node name keeps both writes on the same value and path prefix.
            String s = command.replace("mp_min_cpus", "min_on_cpus");
            ShellUtils.runCommand(s);
        } catch (Exception e) {
            // Do nothing
        }
        return null;
    }
}
