/*
 * Skips the hooked method with a null result, before it runs, whenever
 * LauncherHooks.isSenseMenuLocked() returns true.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class ClearResultIfFlaggedHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        if (LauncherHooks.isSenseMenuLocked()) {
            param.setResult(null);
        }
    }
}
