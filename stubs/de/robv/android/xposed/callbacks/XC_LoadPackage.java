// Stand-in for the Xposed framework's XC_LoadPackage: holds the parameter of
// IXposedHookLoadPackage.handleLoadPackage. A stand-in so the module builds and runs off device.
package de.robv.android.xposed.callbacks;

public abstract class XC_LoadPackage {

    /** The package being loaded: its name and the class loader of its code. */
    public static class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;
    }
}
