/*
 * Installs busybox, then sets mode 755 on the app's shared_prefs directory. That mode gives other
 * users read and traverse rights, so other processes can reach the world-readable files Prefs
 * creates. A failing chmod is ignored.
 */
package torvevan.xtended.settings;

import android.content.Context;

import torvevan.xtended.settings.Main_Tools.AppUtils;

import garvetia.ShellUtils;

class FixPrefsPermissionsRunnable implements Runnable {
	final Receivers receivers;
	final Context context;

	FixPrefsPermissionsRunnable(Receivers paramReceivers, Context paramContext) {
		receivers = paramReceivers;
		context = paramContext;
	}

	@Override
	public void run() {
		final String fp = "/data/data/torvevan.xtended.settings/shared_prefs";
		AppUtils.installBusybox(context);
		try {
			ShellUtils.runCommand("chmod 755 " + fp);
		}
		catch (Exception ignored) {}
	}
}
