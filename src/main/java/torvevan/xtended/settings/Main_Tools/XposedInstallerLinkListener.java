/*
 * Dialog button handler that asks QuickActions.launchShortcut to open the Xposed installer package
 * for the stored context, whichever button was pressed.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Context;
import android.content.DialogInterface;

import garvetia.QuickActions;

final class XposedInstallerLinkListener implements DialogInterface.OnClickListener
{
    final Context context;

    XposedInstallerLinkListener(Context context1)
    {
        context = context1;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        QuickActions.launchShortcut(context, "de.robv.android.xposed.installer");
    }
}
