// Stand-in for the Xposed framework's IXposedHookZygoteInit: a module whose class implements it is
// called once when Zygote starts. A stand-in so the module builds and runs off device.
package de.robv.android.xposed;

public interface IXposedHookZygoteInit {
    void initZygote(StartupParam startupParam) throws Throwable;

    /** What the framework hands to initZygote. */
    final class StartupParam {
        /** Path of the module's APK. */
        public String modulePath;
    }
}
