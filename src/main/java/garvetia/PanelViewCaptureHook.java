package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Stores the inflated panel layout view in {@link WidgetViewRegistry#weatherView}.
 */
final class PanelViewCaptureHook extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam panelView) {
        // Last inflation wins. The slot is shared with PanelViewCaptureHookAlt.
        WidgetViewRegistry.weatherView = panelView.view;
    }
}
