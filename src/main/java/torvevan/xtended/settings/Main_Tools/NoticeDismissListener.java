/*
 * Dismiss listener attached by NoticeHandler to its notice dialog. However the dialog closes
 * (button, back key or outside touch), it commits notice_shown as true to the app preferences.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.DialogInterface;

import torvevan.xtended.settings.Prefs;

class NoticeDismissListener implements DialogInterface.OnDismissListener
{
    final NoticeHandler handler;

    NoticeDismissListener(NoticeHandler noticehandler)
    {
        handler = noticehandler;
    }

    public void onDismiss(DialogInterface dialog)
    {
        Prefs.getAppPrefs(handler.activity).edit().putBoolean("notice_shown", true).commit();
    }
}
