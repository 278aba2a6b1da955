/*
 * Xposed layout hook that attaches a DigitalClockColorListener to each inflated layout it handles,
 * keeping the package resources parameter for the listener's id lookups.
 */
package garvetia;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class DigitalClockInflater extends XC_LayoutInflated {

    /**
     * The listener reads this for its package name.
     */
    final XC_InitPackageResources.InitPackageResourcesParam resparam;

    DigitalClockInflater(final XC_InitPackageResources.InitPackageResourcesParam resparam) {
        super();
        this.resparam = resparam;
    }

    public void handleLayoutInflated(final XC_LayoutInflated.LayoutInflatedParam liparam) {
        liparam.view.addOnLayoutChangeListener(new DigitalClockColorListener(this, liparam));
    }


}
