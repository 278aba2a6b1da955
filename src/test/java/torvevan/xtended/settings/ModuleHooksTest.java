package torvevan.xtended.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.policy.impl.GlobalActions;
import com.android.systemui.statusbar.policy.BatteryController;
import com.htc.launcher.Launcher;
import com.htc.launcher.pageview.AllAppsDataManager;
import com.htc.launcher.pageview.AllAppsOptionsManager;
import com.htc.lockscreen.ui.OperatorView;
import com.htc.server.gesture.GestureInputFilter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.robv.android.xposed.XposedBridge;
import garvetia.BatteryBarView;
import garvetia.bar;
import torvevan.xtended.settings.Activities.BugReport;
import torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS.QuickSettings;

/**
 * A setting saved on the app side reaching a hook that XInit installs in a host app, run on the
 * test's stand-ins for the host classes (com.android.systemui.*, com.htc.launcher.*,
 * com.htc.lockscreen.*, com.android.internal.policy.impl.GlobalActions in the test tree).
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHooksTest {

    private final XInit module = new XInit();
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        XposedBridge.clearHooks();
        Device.freshPrefs();
    }

    private SharedPreferences.Editor settings() {
        return Prefs.getSettingsPrefs(context).edit();
    }

    /** Loads the package as the framework does: what the module throws is logged. */
    private void load(String packageName) {
        try {
            module.handleLoadPackage(Device.loadParam(packageName, getClass().getClassLoader()));
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }

    @Test
    public void statusBarBatteryTextFollowsTheSavedColourAndHide() throws Throwable {
        settings().putInt("torvevan_settings_statusbar_battery_text_colour", Color.CYAN)
                .putBoolean("torvevan_settings_statusbar_battery_text_specific_hide", true).commit();
        // hookSystemUi gets past the receiver to the recents screen, which the stand-ins leave out.
        load("com.android.systemui");

        BatteryController controller = new BatteryController();
        TextView statusBarLabel = new TextView(context);
        controller.mLabelViewList.add(statusBarLabel);
        controller.mLabelViewList.add(new TextView(context));
        Intent changed = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("status", 3);
        XposedBridge.invokeHooked(BatteryController.class.getMethod("onReceive", Context.class, Intent.class),
                controller, context, changed);

        assertEquals(Color.CYAN, statusBarLabel.getCurrentTextColor());
        assertEquals(View.GONE, statusBarLabel.getVisibility());

        // Hiding turned off again shows the label on the next update.
        settings().putBoolean("torvevan_settings_statusbar_battery_text_specific_hide", false).commit();
        XposedBridge.invokeHooked(BatteryController.class.getMethod("onReceive", Context.class, Intent.class),
                controller, context, changed);
        assertEquals(View.VISIBLE, statusBarLabel.getVisibility());
    }

    /** Loads the launcher, whose hooks go in when its Application attaches. */
    private void loadLauncher() throws Throwable {
        load("com.htc.launcher");
        Device.attachApplication();
    }

    @Test
    public void launcherSkipsTheUnlockAnimationTurnedOff() throws Throwable {
        settings().putBoolean("torvevan_settings_sense_unlock_anim", false).commit();
        loadLauncher();

        Launcher launcher = new Launcher();
        XposedBridge.invokeHooked(Launcher.class.getMethod("performUnlockAnimation"), launcher);

        assertTrue(launcher.m_bSkipUnlockAnimation);
    }

    @Test
    public void launcherDrawerTakesTheSavedGridOption() throws Throwable {
        settings().putInt("torvevan_settings_sense_grid_size_override", 3).commit();
        loadLauncher();

        XposedBridge.invokeHooked(AllAppsOptionsManager.class.getMethod("loadGridSize"), new AllAppsOptionsManager());
        AllAppsDataManager drawer = new AllAppsDataManager();
        XposedBridge.invokeHooked(AllAppsDataManager.class.getMethod("setupGrid", Context.class), drawer, context);

        assertEquals(4, drawer.cellCountX);
        assertEquals(6, drawer.cellCountY);
    }

    /** The system's power menu, opened with the items saved on the app side. */
    private GlobalActions openPowerMenu(String items) throws Throwable {
        settings().putString("torvevan_settings_misc_apm_items", items).commit();
        load("android");
        GlobalActions menu = new GlobalActions(context);
        XposedBridge.invokeHooked(GlobalActions.class.getDeclaredMethod("createDialog"), menu);
        return menu;
    }

    @Test
    public void powerMenuShowsTheSavedItemsInOrder() throws Throwable {
        GlobalActions menu = openPowerMenu("screenshot;power;unknown;restart;sound");

        // The module's items are proxies of the menu's Action; the stock ones stay as they were.
        List<String> shown = new ArrayList<>();
        for (Object item : menu.mItems) {
            shown.add(item instanceof GlobalActions.Action
                    ? Proxy.getInvocationHandler(item).getClass().getSimpleName() : item.toString());
        }
        assertEquals(Arrays.asList("ScreenshotItem", "Power off", "RebootMainAction", "Sound"), shown);
    }

    @Test
    public void powerMenuDataItemWorksWithoutMobileNetworking() throws Throwable {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ((GlobalActions.Action) openPowerMenu("data").mItems.get(0)).onPress();
    }

    @Test
    public void powerMenuBugReportItemStartsTheBugReportScreen() throws Throwable {
        ((GlobalActions.Action) openPowerMenu("bugreport").mItems.get(0)).onPress();

        // The system process starts it, so the activity must be exported.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(BugReport.class.getName(), started.getComponent().getClassName());
        assertTrue(context.getPackageManager().resolveActivity(started, 0).activityInfo.exported);
    }

    @Test
    public void lockScreenOperatorShowsTheSavedTextAndColour() throws Throwable {
        settings().putString("torvevan_settings_lockscreen_operator_text", "Home Net")
                .putInt("torvevan_settings_lockscreen_operator_text_colour", Color.YELLOW).commit();
        load("com.htc.lockscreen");

        OperatorView operator = new OperatorView(context);
        XposedBridge.invokeHooked(OperatorView.class.getMethod("updateOperatorName"), operator);

        assertEquals("Home Net", operator.getText().toString());
        assertEquals(Color.YELLOW, operator.getCurrentTextColor());
    }

    @Test
    public void threeFingerTapSetToImmersiveModeLeavesAirplaneModeAlone() throws Throwable {
        settings().putBoolean("torvevan_settings_buttons_3finger_enabled", true)
                .putInt("torvevan_settings_buttons_3finger_tap", 24).commit();
        load("android");

        // Gestures from 5 on are taps.
        XposedBridge.invokeHooked(GestureInputFilter.class.getMethod("OnGesturePerformed", int.class),
                new GestureInputFilter(context), 5);

        ContentResolver resolver = context.getContentResolver();
        assertEquals("immersive.navigation=*:immersive.preconfirms=*", Settings.Global.getString(resolver, "policy_control"));
        assertEquals(0, Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0));
    }

    @Test
    public void batteryBarAttachedAgainKeepsOneSetOfBars() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout statusBar = new FrameLayout(activity);
        activity.setContentView(statusBar);
        BatteryBarView batteryBar = new BatteryBarView(activity);

        statusBar.addView(batteryBar);
        statusBar.removeView(batteryBar);
        statusBar.addView(batteryBar);

        assertEquals(2, batteryBar.getChildCount());
    }

    @Test
    public void listNetworkModeTileCanBeSwitchedBackFrom2g() throws Exception {
        settings().putString("torvevan_settings_statusbar_listqs_order", "NetworkMode").commit();
        // What the status bar's list style does with its container.
        bar.qsContainer = new LinearLayout(context);
        QuickSettings quickSettings = new QuickSettings(context);
        quickSettings.loadTiles();
        quickSettings.buildTiles();
        View tile = bar.qsContainer.getChildAt(0);
        ContentResolver resolver = context.getContentResolver();
        // The tile shows the mode once it has started.
        assertTrue(Device.shows(tile, context.getString(R.string.torvevan_settings_statusbar_listqs_3g)));

        tile.performClick();
        assertEquals(1, Settings.Global.getInt(resolver, "preferred_network_mode", 0));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", false));

        assertTrue(Device.waitFor(() -> tile.isEnabled()));
        tile.performClick();
        assertEquals(0, Settings.Global.getInt(resolver, "preferred_network_mode", 1));
    }
}
