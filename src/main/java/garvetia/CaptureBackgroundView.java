package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Stores the 4x1 temperature view, which Clock4x1ColorListener reads.
 */
final class CaptureBackgroundView extends XC_LayoutInflated {

    public void handleLayoutInflated(final XC_LayoutInflated.LayoutInflatedParam liparam) {
        // Overwrites any earlier capture with the latest inflated view.
        WidgetViewRegistry.weatherView = liparam.view;
    }
}
