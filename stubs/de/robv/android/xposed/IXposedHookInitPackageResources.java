// Stand-in for the Xposed framework's IXposedHookInitPackageResources: a module whose class implements
// it is called when an app package's resources are set up. A stand-in so the module builds and runs
// off device.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

public interface IXposedHookInitPackageResources {
    void handleInitPackageResources(XC_InitPackageResources.InitPackageResourcesParam resparam) throws Throwable;
}
