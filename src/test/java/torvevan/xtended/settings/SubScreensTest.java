package torvevan.xtended.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.robv.android.xposed.XposedHelpers;
import garvetia.AboutFragment;
import garvetia.BackupRestoreFragment;
import garvetia.BugReportsFragment;
import garvetia.ColourSettingsFragment;
import garvetia.ThemingFragment;
import torvevan.xtended.settings.Activities.BugReport;
import torvevan.xtended.settings.Activities.RearrangeMinor;
import torvevan.xtended.settings.Main_Tools.AppUtils;

/** Screens that a row of Main's tabs opens into its container, each doing one of its jobs. */
@RunWith(RobolectricTestRunner.class)
public class SubScreensTest {

    private Main main;

    @Before
    public void setUp() {
        Device.freshPrefs();
        main = MainTest.openMain();
    }

    /** Taps the About tab's row with that title; the screen it opened. */
    private Object openFromAbout(int title) {
        Device.tapRow(Device.page(main, AboutFragment.class), title);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(1);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backupAndRestoreSavesAProfileAndRestoresIt() {
        BackupRestoreFragment backup = (BackupRestoreFragment) openFromAbout(R.string.torvevan_settings_about_backup_restore);
        Prefs.getSettingsPrefs(main).edit().putBoolean("torvevan_settings_statusbar_network", true).commit();
        Device.tapRow(backup, R.string.torvevan_settings_about_backup_restore_new_profile);
        Device.find(dialog().getWindow().getDecorView(), EditText.class).setText("mine");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Prefs.getSettingsPrefs(main).edit().putBoolean("torvevan_settings_statusbar_network", false).commit();
        Device.tapRow(backup, backup.findPreference(AppUtils.getXtendedDir(".profiles") + "mine.xtended"));
        dialog().getListView().performItemClick(null, 1, 1);
        assertTrue(Prefs.getSettingsPrefs(main).getBoolean("torvevan_settings_statusbar_network", false));
    }

    @Test
    public void bugReportsStartsANewReport() {
        BugReportsFragment reports = (BugReportsFragment) openFromAbout(R.string.torvevan_settings_bug_reports);
        Device.tapRow(reports, R.string.torvevan_settings_bug_reports_new_report);
        assertEquals(BugReport.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeEntryWithoutAStoreKeepsTheApp() {
        shadowOf(main.getApplication()).checkActivities(true);
        Device.tapRow(Device.page(main, AboutFragment.class), R.string.torvevan_settings_about_app_market);
        assertFalse(main.isFinishing());
    }

    @Test
    public void minorTilesListKeepsWifiSavedAfterTheHotspot() {
        Prefs.getSettingsPrefs(main).edit().putString("torvevan_settings_statusbar_minorqs_order_all", "wifi_hotspot;wifi")
                .putString("torvevan_settings_statusbar_minorqs_order", "wifi_hotspot").commit();
        RearrangeMinor minor = Robolectric.buildActivity(RearrangeMinor.class).setup().get();

        Object wifi = null;
        for (Object row : (List<?>) XposedHelpers.getObjectField(XposedHelpers.getObjectField(minor, "adapter"), "items")) {
            if ("wifi".equals(XposedHelpers.getObjectField(row, "key"))) {
                wifi = row;
            }
        }
        assertNotNull(wifi);
        assertFalse(XposedHelpers.getBooleanField(wifi, "checked"));
    }

    @Test
    public void menuColoursSwitchColoursMainsWindow() {
        Main.viewPager.setCurrentItem(8);
        shadowOf(Looper.getMainLooper()).idle();
        ThemingFragment theming = Device.page(main, ThemingFragment.class);
        Device.tapRow(theming, theming.findPreference("menu_colours"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(1) instanceof ColourSettingsFragment);

        // The screen's switch sits in the action bar's menu.
        Menu menu = new MenuBuilder(main);
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        menu.getItem(0).getActionView().performClick();
        assertEquals(main.getColor(android.R.color.holo_green_dark),
                ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
    }
}
