// Stand-in for the Xposed framework's XResources: an app's resources, on which a module replaces
// values and hooks layouts. It keeps the replacements and layout hooks, by full resource name
// (package:type/name), so they can be looked up. A stand-in so the module builds and runs off device.
package android.content.res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

public class XResources {
    private static final Map<String, Object> systemWideReplacements = new HashMap<String, Object>();
    private static XResources system = null;

    private final Resources wrapped;
    private final Map<String, Object> replacements = new HashMap<String, Object>();
    private final Map<String, List<XC_LayoutInflated>> layoutHooks = new HashMap<String, List<XC_LayoutInflated>>();

    /** Resources of an app; wrapped resolves names and ids (null: none are known). */
    public XResources(Resources wrapped) {
        this.wrapped = wrapped;
    }

    /** The system's (framework) resources. */
    public static synchronized XResources getSystem() {
        if (system == null) {
            system = new XResources(Resources.getSystem());
        }
        return system;
    }

    /** The id of a resource, or 0 when there is no such resource. */
    public int getIdentifier(String name, String defType, String defPackage) {
        return wrapped == null ? 0 : wrapped.getIdentifier(name, defType, defPackage);
    }

    private static String fullName(String pkg, String type, String name) {
        return pkg + ":" + type + "/" + name;
    }

    private String fullName(int id) {
        if (wrapped == null) {
            throw new Resources.NotFoundException("Resource ID #0x" + Integer.toHexString(id));
        }
        return wrapped.getResourceName(id);
    }

    // ---- replacements ----

    /** Replaces a resource's value: a value of its type, or an XResForwarder to another resource. */
    public synchronized void setReplacement(String pkg, String type, String name, Object replacement) {
        replacements.put(fullName(pkg, type, name), replacement);
    }

    public synchronized void setReplacement(int id, Object replacement) {
        replacements.put(fullName(id), replacement);
    }

    public synchronized Object getReplacement(String pkg, String type, String name) {
        return replacements.get(fullName(pkg, type, name));
    }

    public synchronized Object getReplacement(int id) {
        return replacements.get(fullName(id));
    }

    /** Replaces a resource's value in every app's resources. */
    public static void setSystemWideReplacement(String pkg, String type, String name, Object replacement) {
        synchronized (systemWideReplacements) {
            systemWideReplacements.put(fullName(pkg, type, name), replacement);
        }
    }

    public static Object getSystemWideReplacement(String pkg, String type, String name) {
        synchronized (systemWideReplacements) {
            return systemWideReplacements.get(fullName(pkg, type, name));
        }
    }

    // ---- layout hooks ----

    /** Hooks a layout: the callback gets its view each time it is inflated. */
    public void hookLayout(String pkg, String type, String name, XC_LayoutInflated callback) {
        addLayoutHook(fullName(pkg, type, name), callback);
    }

    public void hookLayout(int id, XC_LayoutInflated callback) {
        addLayoutHook(fullName(id), callback);
    }

    private synchronized void addLayoutHook(String key, XC_LayoutInflated callback) {
        List<XC_LayoutInflated> callbacks = layoutHooks.get(key);
        if (callbacks == null) {
            callbacks = new ArrayList<XC_LayoutInflated>();
            layoutHooks.put(key, callbacks);
        }
        callbacks.add(callback);
    }

    /** The callbacks hooked on a layout (empty when none). */
    public List<XC_LayoutInflated> getLayoutHooks(String pkg, String type, String name) {
        return copyLayoutHooks(fullName(pkg, type, name));
    }

    public List<XC_LayoutInflated> getLayoutHooks(int id) {
        return copyLayoutHooks(fullName(id));
    }

    private synchronized List<XC_LayoutInflated> copyLayoutHooks(String key) {
        List<XC_LayoutInflated> callbacks = layoutHooks.get(key);
        return callbacks == null ? new ArrayList<XC_LayoutInflated>() : new ArrayList<XC_LayoutInflated>(callbacks);
    }
}
