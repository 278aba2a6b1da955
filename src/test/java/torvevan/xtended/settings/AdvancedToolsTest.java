package torvevan.xtended.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garvetia.AdvancedFragment;

/**
 * The Advanced tab, reached through Main's pager: its root tools and switches run their commands
 * through su (the stand-in, which logs them).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedToolsTest {

    private Main main;
    private String files;
    private long mark;

    @Before
    public void setUp() {
        Device.freshPrefs();
        main = MainTest.openMain();
        files = main.getFilesDir().getPath();
        mark = Device.suLogMark();
    }

    private void tap(String key) {
        Main.viewPager.setCurrentItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        AdvancedFragment advanced = Device.page(main, AdvancedFragment.class);
        Device.tapRow(advanced, advanced.findPreference(key));
    }

    /** Waits for fstrim's result dialog, which follows its progress dialog. */
    private Dialog fstrimResult() throws Exception {
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void zipalignListsTheInstalledAppsThroughSu() throws Exception {
        tap("zipalign");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Device.suRan(mark, "busybox ls -1 --color=never /data/app > " + files + "/result.tmp"));
    }

    @Test
    public void fstrimNowTrimsEachPartitionThroughSu() throws Exception {
        tap("fstrim_now");

        assertTrue(fstrimResult().isShowing());
        String log = Device.suLogSince(mark);
        for (String partition : new String[] {"cache", "data", "system"}) {
            assertTrue(log.contains(files + "/busybox fstrim -v " + partition));
        }
    }

    @Test
    public void fixPermissionsEndsWhenSuWritesNoLog() throws Exception {
        tap("fix_permissions");
        Dialog progress = ShadowDialog.getLatestDialog();

        // The progress dialog closes a second after the run ends.
        assertTrue(Device.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !progress.isShowing();
        }));
    }

    @Test
    public void systemReadWriteSwitchIsSavedAndRemounts() throws Exception {
        tap("systemrw");

        assertTrue(Prefs.getSettingsPrefs(main).getBoolean("torvevan_settings_advanced_systemrw", false));
        assertTrue(Device.suLogSince(mark).contains(files + "/busybox mount -o remount,rw /system"));
    }
}
