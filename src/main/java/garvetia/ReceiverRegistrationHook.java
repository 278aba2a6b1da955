/*
 * After the hooked method runs on the launcher Activity, records that activity and the package
 * class loader in LauncherHooks. It then registers a ThemeChangeReceiver for the two SENSE
 * broadcast actions and applies all themes once.
 */
package garvetia;

import android.app.Activity;
import android.content.IntentFilter;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

final class ReceiverRegistrationHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    ReceiverRegistrationHook(XC_LoadPackage.LoadPackageParam loadPackage) {
        loadPackageParam = loadPackage;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // RefreshIfBoundHook only acts once launcherInstance has been set here.
        LauncherHooks.launcherClassLoader = loadPackageParam.classLoader;
        LauncherHooks.launcherInstance = param.thisObject;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("xtended.intent.action.SENSE");
        intentFilter.addAction("xtended.intent.action.SENSE_FORCE");
        // The receiver keeps this hook and its param, so later reloads reach the same activity.
        ThemeChangeReceiver myReceiver = new ThemeChangeReceiver(this, param);
        ((Activity) param.thisObject).registerReceiver(myReceiver, intentFilter);

        LauncherHooks.applyAllThemes();
    }
}
