package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Counterpart of {@link ClockViewCaptureHook} for a second layout.
 */
final class ClockViewCaptureHookAlt extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam clockView) {
        // Shares the clockView slot; the last inflated layout is kept.
        WidgetViewRegistry.clockView = clockView.view;
    }
}
