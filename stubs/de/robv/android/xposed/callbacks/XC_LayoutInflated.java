// Stand-in for the Xposed framework's XC_LayoutInflated: the callback of XResources.hookLayout, called
// with the view of a layout once it is inflated. A stand-in so the module builds and runs off device.
package de.robv.android.xposed.callbacks;

import android.content.res.XResources;
import android.view.View;

public abstract class XC_LayoutInflated {

    public abstract void handleLayoutInflated(LayoutInflatedParam liparam) throws Throwable;

    /** The inflated layout's root view and the resources it came from. */
    public static class LayoutInflatedParam {
        public View view;
        public XResources res;
    }
}
