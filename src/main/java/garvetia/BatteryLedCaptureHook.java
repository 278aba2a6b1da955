/*
 * Stores the constructor's second argument as the lights service that BatteryLightHook later
 * reads.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class BatteryLedCaptureHook extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        FlashLedController.lightsService = param.args[1];
    }
}
