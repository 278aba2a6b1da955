/*
 * Layout hook storing the inflated root in WidgetViewRegistry.temp4x2View for
 * ClockWidgetColorListener's temperature labels.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class CaptureTemperatureView extends XC_LayoutInflated {

    public void handleLayoutInflated(final XC_LayoutInflated.LayoutInflatedParam liparam) {
        WidgetViewRegistry.temp4x2View = liparam.view;
    }
}
