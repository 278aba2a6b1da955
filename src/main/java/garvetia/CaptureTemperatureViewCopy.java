/*
 * Second hook writing WidgetViewRegistry.temp4x2View; whichever of the two layouts inflates last
 * replaces the stored root.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class CaptureTemperatureViewCopy extends XC_LayoutInflated {

    public void handleLayoutInflated(final XC_LayoutInflated.LayoutInflatedParam liparam) {
        WidgetViewRegistry.temp4x2View = liparam.view;
    }


}
