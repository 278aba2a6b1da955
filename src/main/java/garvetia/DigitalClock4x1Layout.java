/*
 * Stores each inflated weather_clock_4x1_digital root as the shared clockView, overwriting the
 * previous value.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class DigitalClock4x1Layout extends XC_LayoutInflated {

	public void handleLayoutInflated(XC_LayoutInflated.LayoutInflatedParam param) throws Throwable {
		WidgetViewRegistry.clockView = param.view;
	}

}
