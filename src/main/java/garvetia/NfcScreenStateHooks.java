/*
 * Installs one shared NfcScreenStateHook on checkScreenState in both ScreenStateHelper and
 * NfcService of the NFC package, so whichever class exists on the device is covered.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class NfcScreenStateHooks {
    public static void installHooks(XC_LoadPackage.LoadPackageParam lpparam) {
        XC_MethodHook hook = new NfcScreenStateHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.nfc.ScreenStateHelper",
                    lpparam.classLoader, "checkScreenState", hook);
        } catch (Throwable ignored) {}
        // Each attempt has its own catch, so a missing class or method on one does not prevent
        // hooking the other.
        try {
            XposedHelpers.findAndHookMethod("com.android.nfc.NfcService",
                    lpparam.classLoader, "checkScreenState", hook);
        } catch (Throwable ignored) {}
    }
}
