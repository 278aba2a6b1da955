/*
 * Also stores an inflated root into WidgetViewRegistry.clock4x2View; whichever of the two hooks
 * runs last wins.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class CaptureDigitalClockViewCopy extends XC_LayoutInflated {

    public void handleLayoutInflated(final XC_LayoutInflated.LayoutInflatedParam liparam) {
        WidgetViewRegistry.clock4x2View = liparam.view;
    }
}
