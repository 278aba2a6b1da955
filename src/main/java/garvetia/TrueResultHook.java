/*
 * After the hooked method returns, replaces its result with true whatever it computed.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class TrueResultHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        param.setResult(true);
    }
}
