package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Stores the inflated location layout view in {@link WidgetViewRegistry#location2x1View}.
 */
final class LocationViewCaptureHook extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam panelView) {
        // Last inflation wins. The listener reads this slot for "location_text".
        WidgetViewRegistry.location2x1View = panelView.view;
    }
}
