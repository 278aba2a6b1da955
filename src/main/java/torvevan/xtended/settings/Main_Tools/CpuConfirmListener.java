/*
 * Dialog button handler that saves cpu_confirmed as true in the CPU preferences when the dialog's
 * check box is ticked, and then dismisses the dialog.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import torvevan.xtended.settings.Prefs;

final class CpuConfirmListener implements DialogInterface.OnClickListener
{
    final CheckBox checkBox;
    final Context context;

    CpuConfirmListener(CheckBox checkbox, Context context1)
    {
        checkBox = checkbox;
        context = context1;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        if (checkBox.isChecked())
            Prefs.getCpuPrefs(context).edit().putBoolean("cpu_confirmed", true).commit();
        dialoginterface.dismiss();
    }
}
