package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * Stands in for HardwareInfoHook on settings builds whose about-phone feature flags have no
 * hardware-information check: the about-phone screen's own doPlugin decision is forced to true
 * after it has run, so the plug-in entries are shown.
 */
final class DoPluginHook extends XC_MethodHook {

    DoPluginHook(XC_LoadPackage.LoadPackageParam param) {
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // The original still runs first, so whatever it plugs in stays; only its answer changes.
        param.setResult(true);
    }
}
