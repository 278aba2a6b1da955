/*
 * Stores each inflated weather_clock_4x1_info root as the shared dateView, overwriting the
 * previous value.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class Info4x1Layout extends XC_LayoutInflated {

	public void handleLayoutInflated(XC_LayoutInflated.LayoutInflatedParam param) throws Throwable {
		WidgetViewRegistry.dateView = param.view;
	}

}
