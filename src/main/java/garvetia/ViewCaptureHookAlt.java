package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Counterpart of {@link ViewCaptureHook} for a second layout; stores the
 * inflated view in the same {@link WidgetViewRegistry#temp2x1View} slot.
 */
final class ViewCaptureHookAlt extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam panelView) {
        // Overwrites whatever ViewCaptureHook stored, so the slot holds the most recently inflated
        // layout.
        WidgetViewRegistry.temp2x1View = panelView.view;
    }
}
