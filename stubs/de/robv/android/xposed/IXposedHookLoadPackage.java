// Stand-in for the Xposed framework's IXposedHookLoadPackage: a module whose class implements it is
// called for every app package that is loaded. A stand-in so the module builds and runs off device.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
