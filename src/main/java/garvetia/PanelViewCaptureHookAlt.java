package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Counterpart of {@link PanelViewCaptureHook} for a second layout; stores the
 * inflated view in the same {@code weatherView} slot.
 */
final class PanelViewCaptureHookAlt extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam panelView) {
        // Overwrites the slot set by PanelViewCaptureHook; the last inflation wins.
        WidgetViewRegistry.weatherView = panelView.view;
    }
}
