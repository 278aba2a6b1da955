/*
 * Background task that asks ShellUtils whether root access is available. Afterwards, on the main
 * thread, it shows the no-su dialog through AppUtils when access is missing. The raw AsyncTask
 * overrides only cast their arguments and forward them to the typed helper methods.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.os.AsyncTask;

import garvetia.ShellUtils;

final class RootCheckTask extends AsyncTask
{
    final Activity activity;

    RootCheckTask(Activity activity1)
    {
        activity = activity1;
    }

    protected Boolean checkRoot(Void avoid[])
    {
        return ShellUtils.hasRootAccess();
    }

    protected void handleRootResult(Boolean result)
    {
        super.onPostExecute(result);
        // A true result leaves the screen unchanged. Only false opens the dialog.
        if (!result)
        {
            AppUtils.showNoSuDialog(activity);
        }
    }

    @Override
    protected Object doInBackground(Object[] arrayOfVoid)
    {
        return checkRoot((Void[]) arrayOfVoid);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        handleRootResult((Boolean)obj);
    }
}
