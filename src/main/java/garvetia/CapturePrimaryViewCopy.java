/*
 * Second hook writing WidgetViewRegistry.info4x2View; the most recent inflation through either
 * hook is the one kept.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class CapturePrimaryViewCopy extends XC_LayoutInflated {

    public void handleLayoutInflated(final XC_LayoutInflated.LayoutInflatedParam liparam) {
        WidgetViewRegistry.info4x2View = liparam.view;
    }


}
