/*
 * Before LightsUtil.getLightId runs, copies the flash-while-plugged preference, default false,
 * into LightsUtil's static FLASH_UNDER_CHARGE field.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.XInit;

import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.setStaticBooleanField;
import static torvevan.xtended.settings.Prefs.getSettingsXposedPrefs;

final class LightsUtilHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        boolean flashUnderCharge = getSettingsXposedPrefs().getBoolean("torvevan_settings_system_flash_during_plugged", false);

        // The class is looked up on each call, and the static write applies to every later reader
        // of the field.
        Class<?> LightsUtilClass = findClass("com.android.server.notification.LightsUtil", XInit.hostClassLoader);
        setStaticBooleanField(LightsUtilClass, "FLASH_UNDER_CHARGE", flashUnderCharge);
    }
}
