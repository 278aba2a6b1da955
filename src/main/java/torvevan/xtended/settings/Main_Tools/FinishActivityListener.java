/*
 * Dialog button handler that finishes the activity it was given, whichever button was pressed. The
 * context passed in must be an Activity, or the cast in onClick throws.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener
{
    final Context context;

    FinishActivityListener(Context context1)
    {
        context = context1;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        ((Activity) context).finish();
    }
}
