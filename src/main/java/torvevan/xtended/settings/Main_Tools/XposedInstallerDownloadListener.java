/*
 * Dialog button handler that downloads the Xposed installer APK when the device is online. It
 * chooses the API 21+ build when it applies, and InstallerDownloadHandler opens the installer once
 * the file arrives. When the device is offline, a short snackbar asks for a connection instead.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.design.widget.Snackbar;

import java.io.File;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.FileDownloadTask;

final class XposedInstallerDownloadListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    XposedInstallerDownloadListener(Activity activity1)
    {
        activity = activity1;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        if (AppUtils.isNetworkConnected(activity))
        {
            // The destination in the .xcache folder is also passed to the handler, which checks
            // that exact path before installing.
            String outputFile = AppUtils.getXtendedDir(".xcache") + "XposedInstaller.apk";
            InstallerDownloadHandler downloadHandler = new InstallerDownloadHandler(this, activity.getMainLooper(), outputFile);
            // An earlier copy is deleted before downloading, so the handler's existence check
            // cannot pass because of a leftover file from a previous run.
            File File = new File(outputFile);
            File.delete();
            String inputFile = "XposedInstaller";
            // On API 21 and later the remote name becomes XposedInstaller_Lollipop.apk, and
            // otherwise XposedInstaller.apk. Both are fetched from under the Xposed/ path.
            if (Build.VERSION.SDK_INT >= 21)
                inputFile += "_Lollipop";
            inputFile += ".apk";

            new FileDownloadTask(activity, downloadHandler).execute(new String[]{"Xposed/" + inputFile, outputFile});
        } else
        {
            // -1 is Snackbar.LENGTH_SHORT. The snackbar is attached to the shared
            // Main.contentLayout, not to the dialog's activity.
            Snackbar.make(Main.contentLayout, R.string.torvevan_settings_require_connection, -1).show();
        }
    }
}
