/*
 * Dialog button handler that downloads an Xposed recovery zip matching the device's CPU ABI and
 * API level when online. XposedRecoveryHandler then installs it through recovery. When offline, a
 * short snackbar asks for a connection.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.design.widget.Snackbar;

import java.io.File;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.FileDownloadTask;

final class XposedRecoveryClickListener implements DialogInterface.OnClickListener
{
    final Context context;
    /**
     * Read by XposedRecoveryHandler before the recovery install. The handler wipes the dalvik
     * cache only when this flag is false.
     */
    final boolean clearDalvikCache;

    XposedRecoveryClickListener(Context context1, boolean flag)
    {
        context = context1;
        clearDalvikCache = flag;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        if (AppUtils.isNetworkConnected(context))
        {
            // The local path is built once and used for the delete, for the download destination
            // and for the handler's existence check, so all three refer to the same file.
            String outputFile = AppUtils.getXtendedDir(".xcache") + "XposedRecovery.zip";
            XposedRecoveryHandler recoveryHandler = new XposedRecoveryHandler(this, context.getMainLooper(), outputFile);
            File File = new File(outputFile);
            File.delete();
            // The remote name is built from the ABI name plus an API suffix. For example, with
            // getCpuAbiName returning arm64, API 22 gives Xposed/XposedRecovery_arm64_22.zip and
            // API 23 gives the _23 variant. Any other API level gets no suffix, as in
            // Xposed/XposedRecovery_arm64.zip.
            String inputFile = "XposedRecovery_" + AppUtils.getCpuAbiName();
            if (Build.VERSION.SDK_INT == 22)
                inputFile = inputFile + "_22";
            if (Build.VERSION.SDK_INT == 23)
                inputFile = inputFile + "_23";

            new FileDownloadTask(context, recoveryHandler).execute(new String[]{"Xposed/" + inputFile + ".zip", outputFile});
        } else
        {
            // -1 is Snackbar.LENGTH_SHORT. The snackbar is shown on the shared Main.contentLayout.
            Snackbar.make(Main.contentLayout, R.string.torvevan_settings_require_connection, -1).show();
        }
    }
}
