package garvetia;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Stores the background view; ClockWidgetColorListener does not read this field.
 */
final class CaptureBackgroundView extends XC_LayoutInflated {

    public void handleLayoutInflated(final XC_LayoutInflated.LayoutInflatedParam liparam) {
        // Overwrites any earlier capture with the latest inflated view.
        WidgetViewRegistry.backgroundView = liparam.view;
    }
}
