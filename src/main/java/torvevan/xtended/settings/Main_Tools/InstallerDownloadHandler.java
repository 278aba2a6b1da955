/*
 * Main-looper handler that receives the result of the installer APK download started by
 * XposedInstallerDownloadListener. When that download reports completion and the file is on disk,
 * it opens the system package installer for it through the listener's activity.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class InstallerDownloadHandler extends Handler
{

    final String apkPath;
    final XposedInstallerDownloadListener parent;

    InstallerDownloadHandler(XposedInstallerDownloadListener verifier, Looper looper, String s)
    {
        super(looper);
        parent = verifier;
        apkPath = s;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
            // Only message code 0 acts. If the file is missing, the message is dropped without any
            // feedback.
            case 0:
                if (AppUtils.fileExists(apkPath))
                {
                    // The view intent carries the APK MIME type, so the platform routes it to the
                    // package installer. The 0 passed to startActivityForResult is the request
                    // code that comes back to the activity.
                    Intent installIntent = new Intent("android.intent.action.VIEW")
                            .setDataAndType(Uri.parse("file:///" + apkPath), "application/vnd.android.package-archive");
                    parent.activity.startActivityForResult(installIntent, 0);
                }
                break;

            default:
                break;
        }
    }
}
