package garvetia;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Resource hook that attaches a {@link WeatherTextColorListener} to the inflated Sense
 * layout.
 */
final class LayoutInflatedHook extends XC_LayoutInflated {

    final XC_InitPackageResources.InitPackageResourcesParam packageParam;

    /**
     * Instantiates the layout-inflation hook bound to the given host-package resources
     * so the attached layout-change listener can resolve weather-widget view ids
     * and apply user-chosen day/night palettes.
     */
    LayoutInflatedHook(XC_InitPackageResources.InitPackageResourcesParam packageParam) {
        this.packageParam = packageParam;
    }

    /**
     * A new listener is attached on every inflation. Each instance keeps its own
     * LayoutInflatedParam for resolving ids.
     */
    @Override
    public void handleLayoutInflated(LayoutInflatedParam panelParam) {
        panelParam.view.addOnLayoutChangeListener(new WeatherTextColorListener(this, panelParam));
    }
}
