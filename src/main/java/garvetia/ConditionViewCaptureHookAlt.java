package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Counterpart of {@link ConditionViewCaptureHook} for a second layout; stores
 * the inflated view in the same {@link WidgetViewRegistry#info2x1View} slot.
 */
final class ConditionViewCaptureHookAlt extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam conditionView) {
        // Shares the slot with ConditionViewCaptureHook; whichever layout inflates later is kept.
        WidgetViewRegistry.info2x1View = conditionView.view;
    }
}
