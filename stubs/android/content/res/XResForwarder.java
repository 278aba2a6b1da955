// Stand-in for the Xposed framework's XResForwarder: a replacement value that points at a resource of
// another Resources (usually the module's own). A stand-in so the module builds and runs off device.
package android.content.res;

public class XResForwarder {
    private final Resources res;
    private final int id;

    public XResForwarder(Resources res, int id) {
        this.res = res;
        this.id = id;
    }

    public Resources getResources() {
        return res;
    }

    public int getId() {
        return id;
    }
}
