package torvevan.xtended.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

/**
 * The module as the framework loads it: XInit gets initZygote, and a hooked member runs through
 * its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class XInitTest {

    private final XInit module = new XInit();

    @Before
    public void setUp() throws Throwable {
        XposedBridge.clearHooks();
        Device.freshPrefs();
        IXposedHookZygoteInit.StartupParam startup = new IXposedHookZygoteInit.StartupParam();
        startup.modulePath = "/data/app/torvevan.xtended.settings/base.apk";
        module.initZygote(startup);
    }

    @Test
    public void toastIconFollowsTheSavedSetting() throws Throwable {
        assertEquals(1, showToast(false).getChildCount());
        LinearLayout shown = showToast(true);
        assertTrue(shown.getChildAt(0) instanceof ImageView);
        assertEquals(LinearLayout.HORIZONTAL, shown.getOrientation());
    }

    @Test
    public void adminActiveFollowsTheEasPolicySetting() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName("com.htc.android.mail", "com.htc.android.mail.PolicyAdmin");
        Method isAdminActive = DevicePolicyManager.class.getMethod("isAdminActive", ComponentName.class);

        assertEquals(Boolean.FALSE, XposedBridge.invokeHooked(isAdminActive, policy, admin));
        Prefs.getSettingsPrefs(context).edit().putBoolean("torvevan_settings_misc_eas_policy", true).commit();
        assertEquals(Boolean.TRUE, XposedBridge.invokeHooked(isAdminActive, policy, admin));
    }

    /** Saves the toast icon setting on the app side and shows a toast through the hooked show(). */
    private LinearLayout showToast(boolean icon) throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        Prefs.getSettingsPrefs(context).edit().putBoolean("torvevan_settings_misc_toast_icon", icon).commit();
        LinearLayout view = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setText("Saved");
        view.addView(text, new LinearLayout.LayoutParams(100, 50));
        Toast toast = new Toast(context);
        // Robolectric's Toast keeps a set view in its shadow; the framework keeps it here.
        XposedHelpers.setObjectField(toast, "mNextView", view);
        XposedBridge.invokeHooked(Toast.class.getMethod("show"), toast);
        return view;
    }
}
