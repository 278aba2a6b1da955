package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Stores the inflated root layout view in {@link WidgetViewRegistry#locationView}.
 */
final class RootViewCaptureHook extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam rootView) {
        // Last inflation wins. The slot is shared by three root hooks.
        WidgetViewRegistry.locationView = rootView.view;
    }
}
