/*
 * After the hooked method returns, reapplies the navbar image, but only once
 * ReceiverRegistrationHook has stored the launcher instance.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class RefreshIfBoundHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        if (LauncherHooks.launcherInstance != null) {
            LauncherHooks.applyNavbarImage();
        }
    }
}
