package torvevan.xtended.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Member;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * The module on a device whose host apps lack the classes it hooks: each installer's own handling
 * of a missing class is what runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingHostTest {

    private final XInit module = new XInit();

    /** The host app's loader: the test's own, without the test's stand-ins of host classes. */
    private final ClassLoader withoutHostClasses = new ClassLoader(getClass().getClassLoader()) {
        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (name.startsWith("com.android.systemui.") || name.startsWith("com.htc.launcher.")
                    || name.startsWith("com.htc.lockscreen.")) {
                throw new ClassNotFoundException(name);
            }
            return super.loadClass(name, resolve);
        }
    };

    @Before
    public void setUp() {
        XposedBridge.clearHooks();
        Device.freshPrefs();
    }

    private XC_LoadPackage.LoadPackageParam loadParam(String packageName) {
        return Device.loadParam(packageName, withoutHostClasses);
    }

    @Test
    public void lockScreenInstallerSkipsEveryMissingHook() throws Throwable {
        module.handleLoadPackage(loadParam("com.htc.lockscreen"));

        assertTrue(XposedBridge.getHookedMembers().isEmpty());
    }

    @Test
    public void launcherInstallerStopsAtTheMissingLauncher() throws Throwable {
        module.handleLoadPackage(loadParam("com.htc.launcher"));
        // The installer's throw from the attach hook is logged by the framework; the app attaches.
        Device.attachApplication();

        Member attach = Application.class.getDeclaredMethod("attach", Context.class);
        assertEquals(Collections.singleton(attach), XposedBridge.getHookedMembers());
    }

    @Test
    public void systemUiInstallerThrowsAtItsFirstRequiredHook() {
        XposedHelpers.ClassNotFoundError missing = assertThrows(XposedHelpers.ClassNotFoundError.class,
                () -> module.handleLoadPackage(loadParam("com.android.systemui")));

        assertEquals("com.android.systemui.statusbar.phone.NavigationBarView", missing.getMessage());
        assertTrue(XposedBridge.getHookedMembers().isEmpty());
    }
}
