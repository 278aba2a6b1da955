/*
 * Before the hooked method runs, skips it with a null result whenever
 * LauncherHooks.isSenseMenuLocked() returns true.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class ClearResultIfFlaggedAltHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        if (LauncherHooks.isSenseMenuLocked()) {
            param.setResult(null);
        }
    }
}
