/*
 * Handler that receives a version number as text in a code-400 message. When it is higher than the
 * installed Xposed version reported by AppUtils, it offers the recovery install dialog with that
 * version.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UpdateNoticeHandler extends Handler
{
    final Activity hostActivity;

    UpdateNoticeHandler(Looper looper, Activity activity)
    {
        super(looper);
        hostActivity = activity;
    }

    public void handleMessage(Message message)
    {
        if (message.what == 400)
        {
            try
            {
                // Both values are parsed as integers. For example, a received 87 against an
                // installed 86 shows the dialog, while 86 or lower does not. Non-numeric text or
                // any other failure is swallowed by the catch, so no dialog appears.
                if (message.obj != null && !((String) message.obj).isEmpty() &&
                        Integer.parseInt((String) message.obj) > Integer.parseInt(AppUtils.getXposedVersionShort()))
                {
                    AppUtils.showXposedRecoveryDialog(hostActivity, true, (String) message.obj);
                }

            } catch (Throwable throwable) {}
        }

        // The base handler runs for every message, including codes other than 400.
        super.handleMessage(message);
    }
}
