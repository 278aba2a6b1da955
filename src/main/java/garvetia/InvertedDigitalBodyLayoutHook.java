/*
 * Stores each inflated inverted 4x1 digital-body layout root as the shared clockView, overwriting
 * the previous value.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class InvertedDigitalBodyLayoutHook extends XC_LayoutInflated {

	public void handleLayoutInflated(XC_LayoutInflated.LayoutInflatedParam param) throws Throwable {
		WidgetViewRegistry.clockView = param.view;
	}

}
