// Stand-in for the Xposed framework's XModuleResources: the module's own resources, opened from inside
// a hooked app. Off device the module is this app, so they are the app's resources: those set with
// setModuleResources, otherwise those of the running application. A stand-in so the module builds and
// runs off device.
package android.content.res;

import android.app.ActivityThread;
import android.app.Application;

public class XModuleResources extends Resources {
    private static Resources moduleResources = null;

    private XModuleResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }

    /** Sets the resources createInstance gives the module (null: those of the running application). */
    public static void setModuleResources(Resources res) {
        moduleResources = res;
    }

    /** The module's resources; modulePath names the module's APK on a device. */
    public static XModuleResources createInstance(String modulePath, XResources origRes) {
        Resources base = moduleResources;
        if (base == null) {
            Application app = ActivityThread.currentApplication();
            if (app == null) {
                throw new IllegalStateException("No module resources for " + modulePath);
            }
            base = app.getResources();
        }
        return new XModuleResources(base);
    }

    /** A replacement value that points at one of these resources. */
    public XResForwarder fwd(int id) {
        return new XResForwarder(this, id);
    }
}
