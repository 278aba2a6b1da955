package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Stores the inflated weather layout view in {@link WidgetViewRegistry#temp2x1View}.
 */
final class ViewCaptureHook extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam panelView) {
        // Last inflation wins. This hook and its Alt counterpart share one slot.
        WidgetViewRegistry.temp2x1View = panelView.view;
    }
}
