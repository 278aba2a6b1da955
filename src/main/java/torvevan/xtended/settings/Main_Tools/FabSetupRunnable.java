/*
 * Runnable that wires the floating action button to open the keys screen. It then shows or hides
 * the button depending on whether LicenseChecker reports a key package title.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;

final class FabSetupRunnable implements Runnable
{
    final FloatingActionButton fab;
    final Context context;

    FabSetupRunnable(FloatingActionButton button, Context context1)
    {
        fab = button;
        context = context1;
    }

    public void run()
    {
        fab.setOnClickListener(new FabClickListener(this));
        // A non-empty title hides the button and an empty one shows it. The click listener is
        // attached in both cases.
        if (!LicenseChecker.getKeyPackageTitle(context).isEmpty())
            ((FloatingActionButton) fab).hide();
        else
            ((FloatingActionButton) fab).show();

    }
}
