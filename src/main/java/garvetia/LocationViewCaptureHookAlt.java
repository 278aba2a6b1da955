package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Counterpart of {@link LocationViewCaptureHook} for a second layout; stores
 * the inflated view in the same {@link WidgetViewRegistry#location2x1View} slot.
 */
final class LocationViewCaptureHookAlt extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam panelView) {
        // Shares the slot with LocationViewCaptureHook; the later inflation replaces the earlier
        // view.
        WidgetViewRegistry.location2x1View = panelView.view;
    }
}
