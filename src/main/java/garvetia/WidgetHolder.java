/*
 * Registered for the 4x2 weather-clock root layouts. Attaches a new ClockWidgetColorListener to
 * each inflated root, passing itself and that inflation's parameters; initParam keeps the
 * resource-init parameters.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class WidgetHolder extends XC_LayoutInflated {

	final XC_InitPackageResources.InitPackageResourcesParam initParam;
	WidgetHolder(XC_InitPackageResources.InitPackageResourcesParam initParam) {
		this.initParam = initParam;
	}

	public void handleLayoutInflated(XC_LayoutInflated.LayoutInflatedParam param) throws Throwable {
 	  param.view.addOnLayoutChangeListener(new ClockWidgetColorListener(this,param));
	}

}
