/*
 * Background task that installs busybox for the activity and then opens up the permissions on the
 * app's shared_prefs directory through a root shell command.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.os.AsyncTask;

import garvetia.ShellUtils;

final class SharedPrefsPermissionTask extends AsyncTask
{
    final Activity activity;

    SharedPrefsPermissionTask(Activity activity)
    {
        this.activity = activity;
    }

    protected Void prepareSettings(Void avoid[])
    {
        AppUtils.installBusybox(activity);
        // The busybox install runs first, on the same background thread. Any exception from the
        // shell command is swallowed, so the task always completes and returns null.
        try {
            ShellUtils.runCommand("chmod 777 /data/data/torvevan.xtended.settings/shared_prefs");
        }
        catch (Exception exception) { }
        return null;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return prepareSettings((Void[])aobj);
    }
}
