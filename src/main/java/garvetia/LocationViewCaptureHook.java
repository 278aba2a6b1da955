package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Stores the inflated location layout view in {@link WidgetViewRegistry#locationView}.
 */
final class LocationViewCaptureHook extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam panelView) {
        // Last inflation wins. The listener reads this slot for "location_text".
        WidgetViewRegistry.locationView = panelView.view;
    }
}
