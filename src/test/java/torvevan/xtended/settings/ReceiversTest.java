package torvevan.xtended.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import de.robv.android.xposed.XposedBridge;

/** Broadcasts that the system delivers to the manifest receiver Receivers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiversTest.FrameworkHookedMain.class)
public class ReceiversTest {

    /**
     * On a device the framework rewrites Main.isModuleEnabled itself, so each call runs its hooks;
     * the stand-in runs hooks only through invokeHooked, so each call is routed there.
     */
    @Implements(Main.class)
    public static class FrameworkHookedMain {
        private static boolean hooked;

        @Implementation
        protected static boolean isModuleEnabled() throws Throwable {
            if (hooked) {
                return reflector(Original.class).isModuleEnabled();
            }
            hooked = true;
            try {
                return (Boolean) XposedBridge.invokeHooked(Main.class.getMethod("isModuleEnabled"), null);
            } finally {
                hooked = false;
            }
        }
    }

    @ForType(Main.class)
    interface Original {
        @Static
        @Direct
        boolean isModuleEnabled();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final String files = app.getFilesDir().getPath();
    private long mark;

    @Before
    public void setUp() {
        XposedBridge.clearHooks();
        Device.freshPrefs();
        Prefs.getSettingsPrefs(app).edit().putBoolean("torvevan_settings_advanced_systemrw", true).commit();
        mark = Device.suLogMark();
    }

    private String send(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return Device.suLogSince(mark);
    }

    @Test
    public void bootAppliesTheSavedTweaksWhenTheModuleIsActive() throws Throwable {
        // The framework loads the module into the app's process, then the app attaches.
        new XInit().handleLoadPackage(Device.loadParam("torvevan.xtended.settings", getClass().getClassLoader()));
        Device.attachApplication();

        assertTrue(send(Intent.ACTION_BOOT_COMPLETED).contains(files + "/busybox mount -o remount,rw /system"));
    }

    @Test
    public void bootWithoutTheModuleAppliesNoTweaks() throws Exception {
        Prefs.getAppPrefs(app).edit().putBoolean("sysreset", true).commit();

        assertFalse(send(Intent.ACTION_BOOT_COMPLETED).contains(files + "/busybox mount"));
        assertFalse(Prefs.getAppPrefs(app).contains("sysreset"));
    }

    @Test
    public void rebootToRecoveryGoesThroughSu() throws Exception {
        assertTrue(send("xtended.intent.action.REBOOT_RECOVERY").contains(files + "/reboot recovery\n"));
    }
}
