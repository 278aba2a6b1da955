package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Counterpart of {@link RootViewCaptureHook} for a second layout.
 */
final class RootViewCaptureHookAlt extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam rootView) {
        // Shares the locationView slot; the last inflated layout is kept.
        WidgetViewRegistry.locationView = rootView.view;
    }
}
