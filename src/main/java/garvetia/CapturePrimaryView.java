/*
 * Layout hook storing the inflated root in WidgetViewRegistry.info4x2View, where
 * ClockWidgetColorListener finds the info labels.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class CapturePrimaryView extends XC_LayoutInflated {

    public void handleLayoutInflated(final XC_LayoutInflated.LayoutInflatedParam liparam) {
        WidgetViewRegistry.info4x2View = liparam.view;
    }
}
