/*
 * Attaches a new Clock4x1ColorListener to the root of every inflated 4x1 weather-clock layout. The
 * hook passes itself to the listener, which reads initParam's package name when resolving view
 * ids.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class WeatherClock4x1LayoutHook extends XC_LayoutInflated {

	final XC_InitPackageResources.InitPackageResourcesParam initParam;
	WeatherClock4x1LayoutHook(XC_InitPackageResources.InitPackageResourcesParam initParam) {
		this.initParam = initParam;
	}

	public void handleLayoutInflated(XC_LayoutInflated.LayoutInflatedParam param) throws Throwable {
		param.view.addOnLayoutChangeListener(new Clock4x1ColorListener(this,param));
	}

}
