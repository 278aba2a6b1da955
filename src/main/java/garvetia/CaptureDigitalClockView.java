/*
 * Layout hook that stores each inflated root in WidgetViewRegistry.clock4x2View, replacing any
 * earlier one.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class CaptureDigitalClockView extends XC_LayoutInflated {

    public void handleLayoutInflated(final XC_LayoutInflated.LayoutInflatedParam liparam) {
        WidgetViewRegistry.clock4x2View = liparam.view;
    }
}
