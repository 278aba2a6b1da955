/*
 * Runnable that hands the activity captured at construction to AppUtils.showRootCheck when it
 * runs, so the root check can be posted to a handler or view for later.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;

final class ActivityRunnable implements Runnable
{
    final Activity activity;

    ActivityRunnable(Activity activity1)
    {
        activity = activity1;
    }

    public void run()
    {
        AppUtils.showRootCheck(activity);
    }
}
