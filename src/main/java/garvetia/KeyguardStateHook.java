/*
 * Sets up the status bar's custom views after the hooked method, but only while initialised is
 * false. It refreshes weather, resumes the stats view, initialises brightness and turns the
 * visualizer on, then adapts the panel to whether keyguard input restriction is active. Setting
 * initialised to true at the end makes later calls no-ops until KeyguardHideHook clears it, so
 * setup and teardown alternate.
 */
package garvetia;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static garvetia.bar.brightnessView;
import static garvetia.bar.context;
import static garvetia.bar.initialised;
import static garvetia.bar.multiUserSwitch;
import static garvetia.bar.phoneStatusBar;
import static garvetia.bar.statsInfoView;
import static garvetia.bar.updateStatusBarBackground;
import static garvetia.bar.updateVisualizer;
import static garvetia.bar.weatherView;

final class KeyguardStateHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        if (!initialised) {
            try {
                // A view with layout height 0 is skipped, and each refresh is posted to run later
                // on that view's queue.
                if (weatherView != null && weatherView.getLayoutParams().height != 0)
                    weatherView.post(new ViewRefreshTaskG(this));
                if (statsInfoView != null && statsInfoView.getLayoutParams().height != 0)
                    statsInfoView.post(new ViewRefreshTaskE(this));
                if (brightnessView != null && brightnessView.getLayoutParams().height != 0)
                    brightnessView.post(new ViewRefreshTaskH(this));
                updateVisualizer(true);
                
                // The keyguard check runs only on API levels above 19; on older levels only the
                // refreshes above run.
                if (android.os.Build.VERSION.SDK_INT > 19) {
                    KeyguardManager keyguardManager =
                            (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    // While input is restricted, the notification panel background is cleared and
                    // the user switcher is hidden. Otherwise the switcher is shown and refreshed,
                    // and the status bar background is reapplied.
                    if (keyguardManager.inKeyguardRestrictedInputMode()) {
                        // Keyguard showing, so don't show the views

                        // Clear the notification panel background
                        ((View) getObjectField(phoneStatusBar, "mNotificationPanel")).setBackgroundColor(0);
                        if (multiUserSwitch != null) multiUserSwitch.setVisibility(View.GONE);
                    } else {
                        if (multiUserSwitch != null) {
                            multiUserSwitch.setVisibility(View.VISIBLE);
                            callMethod(getObjectField(multiUserSwitch, "mKeyguardUserSwitcher"),
                                    "refresh");
                        }
                        updateStatusBarBackground();
                    }
                }
            } catch (Throwable t) {}
        }
        // Set even when a step above threw, so a failed setup is not retried until the next hide
        // clears the flag.
        initialised = true;
    }
}
