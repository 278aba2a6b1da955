/*
 * Dialog button handler used when root is missing. On API 21 and later it downloads a root package
 * zip into the .xcache folder and hands completion to KeyHandler. Below API 21 it opens a store
 * listing instead. The activity is finished in every case.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import torvevan.xtended.settings.Xtended_Online.FileDownloadTask;

import garvetia.ShellUtils;

final class SuperSuInstallListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    SuperSuInstallListener(Activity activity1)
    {
        activity = activity1;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Root is checked again at click time. If access is already available, nothing is
        // downloaded or opened and the activity simply finishes.
        if (!ShellUtils.hasRootAccess())
        {
            if (Build.VERSION.SDK_INT >= 21)
            {
                String outputFile = AppUtils.getXtendedDir(".xcache") + "SuperSU.zip";
                KeyHandler keyHandler = new KeyHandler(this, activity.getMainLooper(), outputFile);
                // The first argument is the remote path relative to the download source, and the
                // second is the local destination. KeyHandler is built on the main looper with
                // that same destination.
                new FileDownloadTask(activity, keyHandler).execute(new String[]{"Xposed/SuperSU.zip", outputFile});
            } else
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=eu.chainfire.supersu"));
                activity.startActivity(intent);
            }

        }
        // This runs right after the download is queued, so the activity is finishing while the
        // task still holds it.
        activity.finish();
    }
}
