/*
 * Installs the power-manager hooks: extra checkboxes in the power saver list, handling of clicks
 * in that list, blocking hooks on the three smart-sync receivers, and a hook on the power saver
 * notification. Each hook targets a named class through the loaded package's class loader.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.htc.preference.HtcPreference;
import com.htc.preference.HtcPreferenceScreen;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

public class PowerSaverHooks {
    /**
     * Runs the installs in this fixed order. The smart-sync step is not wrapped in try, so a
     * missing receiver class throws out of this method and hookNotificationService never runs.
     */
    public static void hookPowerSaver(LoadPackageParam lpparam) {
        hookPowerSaverList(lpparam);
        hookPreferenceClick(lpparam);
        hookSmartSyncReceivers(lpparam);
        hookNotificationService(lpparam);
    }

    private static void hookPowerSaverList(LoadPackageParam lpparam) {
        try {
            XposedHelpers.findAndHookMethod(
                    "com.htc.htcpowermanager.powersaver.PowerSaverList",
                    lpparam.classLoader,
                    "onCreate", Bundle.class,
                    new PowerSaverPreferenceHook());
        } catch (Throwable t) {
        }
    }

    private static void hookPreferenceClick(LoadPackageParam lpparam) {
        try {
            // The parameter types must match onPreferenceTreeClick exactly. Any failure is
            // swallowed, leaving the list without click handling from this module.
            XposedHelpers.findAndHookMethod(
                    "com.htc.htcpowermanager.powersaver.PowerSaverList",
                    lpparam.classLoader,
                    "onPreferenceTreeClick",
                    new Object[]{HtcPreferenceScreen.class, HtcPreference.class, new PowerSavingSettingsHook()});
        } catch (Throwable t) {
        }
    }

    private static void hookNotificationService(LoadPackageParam lpparam) {
        try {
            // No parameter types are given, so only a zero-argument addNotification matches.
            XposedHelpers.findAndHookMethod(
                    "com.htc.htcpowermanager.powersaver.PowerSaverNotificationService",
                    lpparam.classLoader,
                    "addNotification",
                    new Object[]{new PowerSaverNotifBlockHook()});
        } catch (Throwable t) {
        }
    }
    /**
     * Each receiver gets its own hook class. The calls run in order, and a failure stops the ones
     * after it.
     */
    private static void hookSmartSyncReceivers(LoadPackageParam lpparam)
    {
        XposedHelpers.findAndHookMethod("com.htc.htcpowermanager.smartsync.SmartSyncDataLinkTurnOffReceiver", lpparam.classLoader, "onReceive", Context.class, Intent.class,new SmartSyncBlockHook());
        XposedHelpers.findAndHookMethod("com.htc.htcpowermanager.smartsync.SmartSyncScreenOnOffTimeReceiver", lpparam.classLoader,"onReceive", Context.class, Intent.class,new SmartSyncBlockHook2());
        XposedHelpers.findAndHookMethod("com.htc.htcpowermanager.smartsync.SmartSyncServiceReceiver", lpparam.classLoader,"onReceive", Context.class, Intent.class,new SmartSyncBlockHook3());
    }
}
