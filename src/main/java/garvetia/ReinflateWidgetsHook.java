/*
 * After the hooked method returns, asks the same object to reinflate its widgets if necessary. It
 * then dismisses and clears LauncherHooks.menuPopup if it is showing.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class ReinflateWidgetsHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        XposedHelpers.callMethod(param.thisObject, "reinflateWidgetsIfNecessary");

        // A popup that exists but is not showing is left in place.
        if (LauncherHooks.menuPopup != null && LauncherHooks.menuPopup.isShowing()) {
            LauncherHooks.menuPopup.dismiss();
            LauncherHooks.menuPopup = null;
        }
    }
}
