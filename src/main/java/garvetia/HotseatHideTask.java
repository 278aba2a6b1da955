/*
 * Posted by HotseatHideBeforeHook. When it runs, it hides the hotseat and the nav-bar background,
 * using the state captured at post time.
 */
package garvetia;

import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XposedHelpers;

class HotseatHideTask implements Runnable {
    final HotseatHideBeforeHook owner;
    final boolean hotseatShown;
    final Object hotseat;
    final ImageView navBar;

    HotseatHideTask(HotseatHideBeforeHook owner, boolean hotseatShown, Object hotseat, ImageView navBar) {
        this.owner = owner;
        this.hotseatShown = hotseatShown;
        this.hotseat = hotseat;
        this.navBar = navBar;
    }

    @Override
    public void run() {
        // Calls hide only if the hotseat was shown when the task was created.
        if (this.hotseatShown) {
            XposedHelpers.callMethod(this.hotseat, "hide", Boolean.TRUE);
        }
        if (this.navBar != null) {
            // The background then takes no layout space.
            this.navBar.setVisibility(View.GONE);
        }
    }
}
