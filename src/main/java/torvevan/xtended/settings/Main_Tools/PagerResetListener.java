/*
 * Dialog button handler that moves the shared Main.viewPager back to its first page, whichever
 * button or item was clicked.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.DialogInterface;

import torvevan.xtended.settings.Main;

final class PagerResetListener
    implements android.content.DialogInterface.OnClickListener
{

    PagerResetListener()
    {
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        Main.viewPager.setCurrentItem(0);
    }
}
