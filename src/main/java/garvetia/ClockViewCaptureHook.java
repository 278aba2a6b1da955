package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Stores the inflated clock layout view in {@link WidgetViewRegistry#clockView}.
 */
final class ClockViewCaptureHook extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam clockView) {
        // Last inflation wins. The slot is shared with ClockViewCaptureHookAlt.
        WidgetViewRegistry.clockView = clockView.view;
    }
}
