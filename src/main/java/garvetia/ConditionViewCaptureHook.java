package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Stores the inflated condition layout view in {@link WidgetViewRegistry#info2x1View}.
 */
final class ConditionViewCaptureHook extends XC_LayoutInflated {

    @Override
    public void handleLayoutInflated(LayoutInflatedParam conditionView) {
        // Last inflation wins. The listener reads "condition_text" and "city_name" from this view.
        WidgetViewRegistry.info2x1View = conditionView.view;
    }
}
