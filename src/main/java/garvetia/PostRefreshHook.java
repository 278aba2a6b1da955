/*
 * After the hooked method returns, reapplies the apps background through
 * LauncherHooks.applyAppsBackground.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

final class PostRefreshHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        LauncherHooks.applyAppsBackground();
    }
}
