/*
 * Runs later on the UI handler and hides the hotseat and nav-bar background. It works from values
 * captured when HotseatHideAfterHook posted it.
 */
package garvetia;

import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XposedHelpers;

class HotseatHideAfterTask implements Runnable {
    final HotseatHideAfterHook owner;
    final boolean hotseatShown;
    final Object hotseat;
    final ImageView navBar;

    HotseatHideAfterTask(HotseatHideAfterHook owner, boolean hotseatShown, Object hotseat, ImageView navBar) {
        this.owner = owner;
        this.hotseatShown = hotseatShown;
        this.hotseat = hotseat;
        this.navBar = navBar;
    }

    @Override
    public void run() {
        // The shown flag was read at post time, so hide is called only if the hotseat was visible
        // then.
        if (this.hotseatShown) {
            XposedHelpers.callMethod(this.hotseat, "hide", Boolean.TRUE);
        }
        // The nav-bar background may be absent, in which case this step is skipped.
        if (this.navBar != null) {
            this.navBar.setVisibility(View.GONE);
        }
    }
}
