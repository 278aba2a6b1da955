/*
 * Main-looper handler that finishes the recovery flow started by XposedRecoveryClickListener. When
 * the download reports success and the zip exists, it may first wipe the dalvik cache through the
 * busybox in the app's files directory. It then asks AppUtils to install the zip via recovery.
 */
package torvevan.xtended.settings.Main_Tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import garvetia.ShellUtils;

class XposedRecoveryHandler extends Handler
{
    final XposedRecoveryClickListener parent;
    final String zipPath;

    XposedRecoveryHandler(XposedRecoveryClickListener verifier, Looper looper, String s)
    {
        super(looper);
        parent = verifier;
        zipPath = s;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
            // Only message code 0 acts. A missing zip ends the flow quietly, without a wipe or an
            // install.
            case 0:
                if (AppUtils.fileExists(zipPath))
                {
                    // The wipe runs only when the listener's clearDalvikCache flag is false. Its
                    // failure is ignored, so the install still goes ahead.
                    if (!parent.clearDalvikCache)
                    {
                        try
                        {
                            ShellUtils.runCommand(parent.context.getFilesDir().getPath() + "/busybox rm -rf /data/dalvik-cache/*");
                        }
                        catch (Exception exception) { }
                    }
                    // The zip path given here is the same destination the listener downloaded to.
                    AppUtils.installUpdateViaRecovery(parent.context, zipPath);
                }
                break;

            default:
                break;
        }
    }
}
