/*
 * Short-circuits the hooked method before it runs, so it returns true without executing its body.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class HardwareInfoHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        param.setResult(true);
    }
}
