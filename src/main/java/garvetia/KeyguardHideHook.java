/*
 * Undoes the setup done by KeyguardStateHook after the hooked method runs: it pauses the stats
 * view, unregisters the brightness observers, hides the keyguard user switcher and turns the
 * visualizer off.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static garvetia.bar.brightnessView;
import static garvetia.bar.initialised;
import static garvetia.bar.multiUserSwitch;
import static garvetia.bar.statsInfoView;
import static garvetia.bar.updateVisualizer;

final class KeyguardHideHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // initialised is shared with KeyguardStateHook, so teardown runs only if setup ran since
        // the last hide. Clearing it below lets the next state call set up again and makes
        // repeated hides do nothing.
        if (initialised) {
            try {
                // Views with a layout height of 0 are skipped, and the work is posted to each
                // view's queue instead of running inside the hook.
                if (statsInfoView != null && statsInfoView.getLayoutParams().height != 0)
                    statsInfoView.post(new ViewRefreshTaskEHide(this));
                if (brightnessView != null && brightnessView.getLayoutParams().height != 0)
                    brightnessView.post(new ViewRefreshTaskHHide(this));

                if (multiUserSwitch != null)
                    callMethod(getObjectField(multiUserSwitch, "mKeyguardUserSwitcher"), "hide", true);
                updateVisualizer(false);
            } catch (Throwable t) {}
        }
        initialised = false;
    }
}
