/*
 * Hooks the status bar's interceptTouchEvent with BrightnessTouchHook and turns a horizontal touch
 * position into a screen brightness setting, with a toast showing the percentage. The static
 * fields are shared state; context, toast, touchRange and minBrightness must be set before
 * setBrightnessFromTouch runs.
 */
package garvetia;

import android.content.Context;
import android.content.res.XModuleResources;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.Toast;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class StatusBarBrightness {
    static Context context;
    static Toast toast;
    static int touchX;
    static int touchY;
    static int slowMoveCount;
    static int minBrightness;
    static float touchRange;
    static Runnable manualRunnable;
    static Runnable autoRunnable;
    static Handler handler;


    public static void hookStatusBarTouch(XC_LoadPackage.LoadPackageParam lpparam) {

        String statusBarClassName = "com.android.systemui.statusbar.phone.PhoneStatusBar";

        XposedHelpers.findAndHookMethod(statusBarClassName, lpparam.classLoader, "interceptTouchEvent", MotionEvent.class, new BrightnessTouchHook(lpparam));
    }

    static void setBrightnessFromTouch(int touchX) {
        // Touch position is clamped to the 15%..85% band of the range and mapped onto minBrightness..255
        float position = Math.min(0.85F, Math.max(0.15F, touchX / touchRange));
        // With minBrightness 10 and a touch at half the range, position 0.5 gives (0.35 / 0.7) *
        // 245 = 122.5, which rounds to 123, so the brightness is 133.
        int brightness = Math.max(Math.min(minBrightness + Math.round((position - 0.15F) / 0.7F * (255 - minBrightness)), 255), minBrightness);
        Settings.System.putInt(context.getContentResolver(), "screen_brightness", brightness);
        // The percentage is relative to the usable range: (133 - 10) / 2.45 gives 50%.
        int percent = (int) ((brightness - minBrightness) / ((255 - minBrightness) / 100.0F));
        // The label is loaded from the module's own resources through its path.
        String label = XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_statusbar_brightness_current);
        toast.setText(label + percent + "%");
        toast.show();
    }
}
