/*
 * Runs after an HTC keyguard mediator is constructed and records whether the HTC lock screen
 * should be used, which is true unless the AOSP style is on. When the AOSP style is on, it builds
 * a stock KeyguardViewMediator through the host class loader and stores it in mKeyguardMediator.
 * It also clears mObsoleteKeyguardMediator, so the host object ends up holding only the new
 * mediator.
 */
package garvetia;

import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.setObjectField;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Constructor;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.XInit;

final class HtcLockScreenHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) throws Throwable {
        boolean htcLSInstalled = !Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_aosp_style", false);

        // The flag is written before the early return, so it is updated whichever way the
        // preference is set.
        XposedHelpers.setBooleanField(param.thisObject, "mIsHtcLockScreenInstalled", htcLSInstalled);

        if (htcLSInstalled) {
            // Don't need to do anything else here
            return;
        }

        // Create an AOSP keyguard mediator and drop the HTC instance
        Class<?> keyguardViewMediator_Class = findClass("com.android.internal.policy.impl.keyguard.KeyguardViewMediator", XInit.hostClassLoader);
        Class<?> lockPatternUtils_Class = findClass("com.android.internal.widget.LockPatternUtils", XInit.hostClassLoader);
        // This is an exact lookup of the (Context, LockPatternUtils) constructor; a different
        // signature on the device makes it throw.
        Constructor<?> mediatorConstructor = XposedHelpers.findConstructorExact(keyguardViewMediator_Class, new Object[] { Context.class, lockPatternUtils_Class });
        // Assumes the hooked constructor's first argument is the Context, and passes null for the
        // LockPatternUtils argument.
        Object o = mediatorConstructor.newInstance(param.args[0], null);
        setObjectField(param.thisObject, "mKeyguardMediator", o);
        setObjectField(param.thisObject, "mObsoleteKeyguardMediator", null);
    }
}
