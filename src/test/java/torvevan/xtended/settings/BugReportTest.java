package torvevan.xtended.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import de.robv.android.xposed.XposedHelpers;
import torvevan.xtended.settings.Activities.BugReport;
import torvevan.xtended.settings.Activities.BugReportService;

/** A bug report: its screen starts the service, which records logcat and kmsg as root. */
@RunWith(RobolectricTestRunner.class)
public class BugReportTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.freshPrefs();
    }

    @Test
    public void reportRecordsLogcatAndKmsgThroughSu() throws Exception {
        long mark = Device.suLogMark();
        BugReport screen = Robolectric.buildActivity(BugReport.class).setup().get();
        ((Button) XposedHelpers.getObjectField(screen, "toggleButton")).performClick();
        ServiceController<BugReportService> service = Robolectric.buildService(BugReportService.class,
                shadowOf(app).getNextStartedService()).create();

        String files = app.getFilesDir().getPath();
        assertTrue(Device.suRan(mark, files + "/logcat -v time"));
        assertTrue(Device.suRan(mark, files + "/logcat cat /proc/kmsg"));
        service.destroy();
    }
}
