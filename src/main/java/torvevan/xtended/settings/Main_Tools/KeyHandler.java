package torvevan.xtended.settings.Main_Tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Result of the SuperSU download: 0 when the zip has been saved, which is then flashed through
 * recovery; 1 when the download failed.
 */
class KeyHandler extends Handler
{
    final SuperSuInstallListener parent;
    final String zipPath;

    KeyHandler(SuperSuInstallListener listener, Looper looper, String s)
    {
        super(looper);
        parent = listener;
        zipPath = s;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
            case 0:
                if (AppUtils.fileExists(zipPath))
                {
                    AppUtils.installUpdateViaRecovery(parent.activity, zipPath);
                }
                break;

            default:
                break;
        }
    }
}
