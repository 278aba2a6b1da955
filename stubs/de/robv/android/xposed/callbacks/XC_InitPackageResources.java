// Stand-in for the Xposed framework's XC_InitPackageResources: holds the parameter of
// IXposedHookInitPackageResources.handleInitPackageResources. A stand-in so the module builds and runs
// off device.
package de.robv.android.xposed.callbacks;

import android.content.res.XResources;

public abstract class XC_InitPackageResources {

    /** The package whose resources are set up, and its resources. */
    public static class InitPackageResourcesParam {
        public String packageName;
        public XResources res;
    }
}
