/*
 * Sends one of two reboot broadcasts according to the "update_method" app preference. The
 * preference defaults to true on API level 23 and above and to false below that. True sends the
 * regular reboot broadcast; false sends the hot reboot one.
 */
package torvevan.xtended.settings;

import android.content.Context;
import android.os.Build;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class UpdateMethodRunnable implements Runnable {
    final Receivers receivers;
    final Context context;

    UpdateMethodRunnable(Receivers paramReceivers, Context paramContext) {
        receivers = paramReceivers;
        context = paramContext;
    }

    @Override
    public void run() {
        boolean defaultValue = false;
        if (Build.VERSION.SDK_INT >= 23) {
            defaultValue = true;
        }
        if (Prefs.getAppPrefs(context)
                .getBoolean("update_method", defaultValue)) {
            AppUtils.sendRebootBroadcast(context);
        } else {
            AppUtils.sendRebootHotBroadcast(context);
        }
    }
}
