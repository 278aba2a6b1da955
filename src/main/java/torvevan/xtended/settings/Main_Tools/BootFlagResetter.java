/*
 * Runnable that sets the "cpu_apply_boot" flag back to true in the CPU preferences, committing
 * synchronously; CpuTools posts it after a delay.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Context;

import torvevan.xtended.settings.Prefs;

final class BootFlagResetter implements Runnable {
    final Context context;

    BootFlagResetter(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Prefs.getCpuPrefs(this.context).edit().putBoolean("cpu_apply_boot", true).commit();
    }
}
