// Stand-in for the Xposed framework's XModuleResources: the module's own resources, opened from inside
// a hooked app. Off device the module is this app, so they are the resources of the running
// application. A stand-in so the module builds and runs off device.
package android.content.res;

import android.app.ActivityThread;
import android.app.Application;

public class XModuleResources extends Resources {
    private XModuleResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }

    /** The module's resources; modulePath names the module's APK on a device. */
    public static XModuleResources createInstance(String modulePath, XResources origRes) {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            throw new IllegalStateException("No module resources for " + modulePath);
        }
        return new XModuleResources(app.getResources());
    }

    /** A replacement value that points at one of these resources. */
    public XResForwarder fwd(int id) {
        return new XResForwarder();
    }
}
