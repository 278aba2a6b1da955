package torvevan.xtended.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.robv.android.xposed.XposedHelpers;
import garvetia.AboutFragment;
import garvetia.ButtonsSettingsFragment;
import garvetia.CubeInTransformer;
import garvetia.StatusBarClockFragment;
import garvetia.StatusBarSettingsFragment;

/** Opening the settings app as a person does: Main with its tabs, pager, drawer and buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() {
        Device.freshPrefs();
    }

    /**
     * Starts Main. Its startup checks end onCreate by looking up a licence resource whose name the
     * code hides, which finds nothing here: that stop stays, and the run goes on behind it.
     */
    static Main openMain() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
        try {
            controller.create();
        } catch (Resources.NotFoundException startupCheckStop) {
            // AppUtils.runStartupChecks: getString of the hidden key package name.
        }
        controller.start().postCreate(null).resume().visible();
        // The floating buttons are set up half a second after they are made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    static List<String> tabTitles() {
        ViewGroup tabs = (ViewGroup) Main.tabBar.getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static Fragment currentPage(Main main) {
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment instanceof PreferenceFragment) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void opensOnTheAboutTabWithTheUnlicensedButton() {
        Main main = openMain();

        // No HTC launcher here, so the default order loses its sense tab.
        assertEquals(Arrays.asList("About", "Status bar", "System", "Lock screen", "Buttons", "Misc",
                "Advanced", "Xposed", "Theming", "CPU"), tabTitles());
        assertEquals(0, Main.viewPager.getCurrentItem());
        Fragment about = currentPage(main);
        assertTrue(about instanceof AboutFragment);
        assertTrue(((ListView) about.getView().findViewById(android.R.id.list)).getChildCount() > 0);
        // Unlicensed, the secondary button shows; the primary one waits for a screen that uses it.
        assertEquals(View.VISIBLE, Main.getSecondaryFab().getVisibility());
        assertEquals(View.GONE, Main.getPrimaryFab().getVisibility());
    }

    @Test
    public void tabTapMovesThePagerAndBackReturnsToTheFirstTab() {
        Main main = openMain();
        ViewGroup tabs = (ViewGroup) Main.tabBar.getChildAt(0);
        for (int tab = 0; tab < tabs.getChildCount(); tab++) {
            tabs.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, Main.viewPager.getCurrentItem());
        }
        // Pages let go on the way still have their floating button set-up posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        main.onBackPressed();
        assertEquals(0, Main.viewPager.getCurrentItem());
    }

    @Test
    public void backClosesTheDrawerAndKeepsTheApp() {
        Main main = openMain();
        Main.drawerLayout.openDrawer(Main.drawerView, false);
        main.onBackPressed();
        for (int frame = 0; frame < 30; frame++) {
            // The drawer slides shut over animation frames, which the window would draw.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Main.drawerLayout.computeScroll();
        }
        assertFalse(Main.drawerLayout.isDrawerOpen(Main.drawerView));
        assertFalse(main.isFinishing());
    }

    @Test
    public void subScreenReplacesThePagerUntilBack() {
        Main main = openMain();
        Main.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        StatusBarSettingsFragment statusBar = (StatusBarSettingsFragment) currentPage(main);
        statusBar.onPreferenceTreeClick(statusBar.getPreferenceScreen(), statusBar.findPreference("clock"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(1) instanceof StatusBarClockFragment);
        assertEquals(View.GONE, Main.viewPager.getVisibility());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, Main.viewPager.getVisibility());
        assertEquals("Status bar", main.getSupportActionBar().getSubtitle());
    }

    @Test
    public void tabOrderFollowsThePreference() {
        Context context = RuntimeEnvironment.getApplication();
        Prefs.getAppPrefs(context).edit().putString("torvevan_settings_main_tabs", "cpu;sense;about;misc").commit();
        openMain();
        assertEquals(Arrays.asList("CPU", "About", "Misc"), tabTitles());

        // With the HTC launcher installed the sense tab stays.
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.htc.launcher";
        shadowOf(context.getPackageManager()).installPackage(launcher);
        openMain();
        assertEquals(Arrays.asList("CPU", "Sense", "About", "Misc"), tabTitles());
    }

    @Test
    public void buttonsTabShowsItsSwitchWhichEnablesTheButtonRows() {
        // No HTC launcher: the Buttons tab is page 4.
        Main main = openMain();
        Main.viewPager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, Main.getPrimaryFab().getVisibility());

        Main.getPrimaryFab().performClick();
        assertTrue(Device.page(main, ButtonsSettingsFragment.class).findPreference("back_delay").isEnabled());
    }

    @Test
    public void aboutMenuPicksTheTabAnimationOfMainsPager() {
        Main main = openMain();
        Menu menu = new MenuBuilder(main);
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem cubeIn = menu.getItem(0).getSubMenu().getItem(3);
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, cubeIn);

        assertEquals(3, Prefs.getAppPrefs(main).getInt("torvevan_settings_tab_animation", 0));
        assertTrue(XposedHelpers.getObjectField(Main.viewPager, "mPageTransformer") instanceof CubeInTransformer);

        // Fore to back leaves the page shown at full size.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0).getSubMenu().getItem(8));
        View shown = Main.viewPager.getChildAt(0);
        ((ViewPager.PageTransformer) XposedHelpers.getObjectField(Main.viewPager, "mPageTransformer")).transformPage(shown, 0f);
        assertEquals(1f, shown.getScaleX(), 0f);
    }
}
