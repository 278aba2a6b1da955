/*
 * Handler that turns a code-400 message carrying text into a notice dialog titled from resources.
 * The dialog's dismiss listener records that the notice has been shown.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

final class NoticeHandler extends Handler
{
    final Activity activity;

    NoticeHandler(Looper looper, Activity activity1)
    {
        super(looper);
        activity = activity1;
    }

    public void handleMessage(Message message)
    {
        // A dialog opens only when the text is non-null and longer than ten characters. A
        // 10-character text is ignored, and an 11-character one is shown.
        if (message.what == 400 && message.obj != null && !((String) message.obj).isEmpty() &&
                ((String) message.obj).length() > 10)
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.torvevan_settings_notice)
                    .setMessage((CharSequence)message.obj)
                    .setOnDismissListener(new NoticeDismissListener(this))
                    .show();

        // The base handler is called in every case, whether or not a dialog was shown.
        super.handleMessage(message);
    }
}
